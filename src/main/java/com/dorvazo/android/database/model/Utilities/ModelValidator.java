/*
 * Checks model and response objects with the RAVE BaseValidator: the constructor registers ten
 * supported classes, and validateAs takes an object and the class to check it as. validateAs picks
 * one private validate method by exact class match. Each of those collects RaveErrors into a list
 * instead of stopping at the first problem, then throws one InvalidModelException if any were
 * found. Before each per-field check, the method sets the shared ValidationContext's item name so
 * the resulting error names the getter being checked. The seven Tr validators also fold in the
 * BaseModelEntity checks for the same object.
 */
package com.dorvazo.android.database.model.Utilities;

import com.dorvazo.android.database.model.BaseModelEntity;
import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.database.model.TrMessage;
import com.dorvazo.android.database.model.TrStatistic;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.database.model.TrTemplate;
import com.dorvazo.android.network.candidate.CandidateDetailResponse;
import com.dorvazo.android.network.candidate.CandidateListResponse;

import java.util.List;

/**
 * Every class registered in the constructor needs a matching branch in validateAs. A class without one
 * reaches the final "not supported" exception.
 */
public final class ModelValidator extends com.uber.rave.BaseValidator {
  /**
   * Package-private, so code outside this package can get one through RaveValidatorFactory. Each
   * class added here has its own branch in validateAs. BaseModelEntity must stay registered
   * because the seven Tr validators re-check their objects as that type.
   */
  ModelValidator() {
    this.addSupportedClass(TrTemplate.class);
    this.addSupportedClass(TrCampaign.class);
    this.addSupportedClass(TrStatistic.class);
    this.addSupportedClass(TrTag.class);
    this.addSupportedClass(TrCandidate.class);
    this.addSupportedClass(TrConversation.class);
    this.addSupportedClass(TrMessage.class);
    this.addSupportedClass(CandidateDetailResponse.class);
    this.addSupportedClass(CandidateListResponse.class);
    this.addSupportedClass(BaseModelEntity.class);

    // Called once the supported-class list is complete.
    registerSelf();
  }

  /**
   * Called directly when the requested type is BaseModelEntity, and indirectly by the seven Tr
   * validators through reEvaluateAsSuperType; it checks only getId().
   */
  private void validateBaseModel(BaseModelEntity obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(BaseModelEntity.class);

    // errors starts as null rather than as an empty list, and mergeErrors returns the combined
    // list, so every check must reassign errors or its result is lost.
    List<com.uber.rave.RaveError> errors = null;
    // The item name lives on the shared context and must be set before each check; if a check is
    // moved above its setValidatedItemName call, its error is labelled with the previous getter.
    vc.setValidatedItemName("getId()");
    // The boolean passed to checkNullable is RAVE's nullable flag: true lets getId() return null
    // without an error, while false (as for getName() in validateCampaign) turns a null result
    // into a RaveError.
    errors = mergeErrors(errors, checkNullable(obj.getId(), true, vc));

    // Throwing only after all checks lets one exception carry every failure; a list that is still
    // null or empty means the object passed.
    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  private void validateCampaign(TrCampaign obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrCampaign.class);

    List<com.uber.rave.RaveError> errors = null;
    // reEvaluateAsSuperType runs validateAs with BaseModelEntity.class, so validateBaseModel's
    // getId() check also applies here and its errors are merged into this list. That path first
    // tests isInstance, so obj must be a BaseModelEntity, or an IllegalArgumentException results.
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getName()");
    errors = mergeErrors(errors, checkNullable(obj.getName(), false, vc));
    vc.setValidatedItemName("getCode()");
    errors = mergeErrors(errors, checkNullable(obj.getCode(), false, vc));
    vc.setValidatedItemName("getUrl()");
    errors = mergeErrors(errors, checkNullable(obj.getUrl(), false, vc));
    vc.setValidatedItemName("getCreated()");
    // getCreated() and getLastSend() may be null, unlike getName(), getCode() and getUrl() above.
    errors = mergeErrors(errors, checkNullable(obj.getCreated(), true, vc));
    vc.setValidatedItemName("getLastSend()");
    errors = mergeErrors(errors, checkNullable(obj.getLastSend(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrCandidate: besides the base getId() check, eight getters must not return null and
   * three may.
   */
  private void validateCandidate(TrCandidate obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrCandidate.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getFirstName()");
    errors = mergeErrors(errors, checkNullable(obj.getFirstName(), false, vc));
    vc.setValidatedItemName("getLastName()");
    errors = mergeErrors(errors, checkNullable(obj.getLastName(), false, vc));
    vc.setValidatedItemName("getFullName()");
    errors = mergeErrors(errors, checkNullable(obj.getFullName(), false, vc));
    vc.setValidatedItemName("getPhoneNumber()");
    errors = mergeErrors(errors, checkNullable(obj.getPhoneNumber(), false, vc));
    vc.setValidatedItemName("getJobTitle()");
    errors = mergeErrors(errors, checkNullable(obj.getJobTitle(), false, vc));
    vc.setValidatedItemName("getGroups()");
    errors = mergeErrors(errors, checkNullable(obj.getGroups(), false, vc));
    vc.setValidatedItemName("getStatus()");
    errors = mergeErrors(errors, checkNullable(obj.getStatus(), false, vc));
    vc.setValidatedItemName("getCreated()");
    errors = mergeErrors(errors, checkNullable(obj.getCreated(), true, vc));
    vc.setValidatedItemName("getChannel()");
    errors = mergeErrors(errors, checkNullable(obj.getChannel(), true, vc));
    // This getter goes through checkNullable's Collection overload, every other one here through the Object one.
    vc.setValidatedItemName("getAvailableChannels()");
    errors = mergeErrors(errors, checkNullable(obj.getAvailableChannels(), false, vc));
    vc.setValidatedItemName("getTagsAsString()");
    errors = mergeErrors(errors, checkNullable(obj.getTagsAsString(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrConversation: fourteen getters must not return null, and only getLastMessageTime()
   * may.
   */
  private void validateConversation(TrConversation obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrConversation.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getCampaignName()");
    errors = mergeErrors(errors, checkNullable(obj.getCampaignName(), false, vc));
    vc.setValidatedItemName("getCandId()");
    errors = mergeErrors(errors, checkNullable(obj.getCandId(), false, vc));
    vc.setValidatedItemName("getCandidateName()");
    errors = mergeErrors(errors, checkNullable(obj.getCandidateName(), false, vc));
    vc.setValidatedItemName("getCandidateOrCampaign()");
    errors = mergeErrors(errors, checkNullable(obj.getCandidateOrCampaign(), false, vc));
    vc.setValidatedItemName("getCustId()");
    errors = mergeErrors(errors, checkNullable(obj.getCustId(), false, vc));
    vc.setValidatedItemName("getLastMessageId()");
    errors = mergeErrors(errors, checkNullable(obj.getLastMessageId(), false, vc));
    vc.setValidatedItemName("getLastMessageText()");
    errors = mergeErrors(errors, checkNullable(obj.getLastMessageText(), false, vc));
    vc.setValidatedItemName("getPhoneNumber()");
    errors = mergeErrors(errors, checkNullable(obj.getPhoneNumber(), false, vc));
    vc.setValidatedItemName("getThreadType()");
    errors = mergeErrors(errors, checkNullable(obj.getThreadType(), false, vc));
    vc.setValidatedItemName("getTimeId()");
    errors = mergeErrors(errors, checkNullable(obj.getTimeId(), false, vc));
    vc.setValidatedItemName("getUserFirstName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserFirstName(), false, vc));
    vc.setValidatedItemName("getUserLastName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserLastName(), false, vc));
    vc.setValidatedItemName("getUserName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserName(), false, vc));
    vc.setValidatedItemName("getJobName()");
    errors = mergeErrors(errors, checkNullable(obj.getJobName(), false, vc));
    vc.setValidatedItemName("getLastMessageTime()");
    errors = mergeErrors(errors, checkNullable(obj.getLastMessageTime(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrMessage, which has the largest set of getters here: sixteen must not return null,
   * while getErrorMessage(), getTime(), getLinkClicked() and getIsHeader() may.
   */
  private void validateMessage(TrMessage obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrMessage.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getThreadId()");
    errors = mergeErrors(errors, checkNullable(obj.getThreadId(), false, vc));
    vc.setValidatedItemName("getMessageText()");
    errors = mergeErrors(errors, checkNullable(obj.getMessageText(), false, vc));
    vc.setValidatedItemName("getUserFirstName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserFirstName(), false, vc));
    vc.setValidatedItemName("getUserLastName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserLastName(), false, vc));
    vc.setValidatedItemName("getUserName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserName(), false, vc));
    vc.setValidatedItemName("getPhoneNumber()");
    errors = mergeErrors(errors, checkNullable(obj.getPhoneNumber(), false, vc));
    vc.setValidatedItemName("getCandId()");
    errors = mergeErrors(errors, checkNullable(obj.getCandId(), false, vc));
    vc.setValidatedItemName("getCandidateName()");
    errors = mergeErrors(errors, checkNullable(obj.getCandidateName(), false, vc));
    vc.setValidatedItemName("getDataType()");
    errors = mergeErrors(errors, checkNullable(obj.getDataType(), false, vc));
    vc.setValidatedItemName("getErrorMessage()");
    errors = mergeErrors(errors, checkNullable(obj.getErrorMessage(), true, vc));
    vc.setValidatedItemName("getMediaUrl()");
    errors = mergeErrors(errors, checkNullable(obj.getMediaUrl(), false, vc));
    vc.setValidatedItemName("getMode()");
    errors = mergeErrors(errors, checkNullable(obj.getMode(), false, vc));
    vc.setValidatedItemName("getSentVia()");
    errors = mergeErrors(errors, checkNullable(obj.getSentVia(), false, vc));
    vc.setValidatedItemName("getStatus()");
    errors = mergeErrors(errors, checkNullable(obj.getStatus(), false, vc));
    vc.setValidatedItemName("getCallStatus()");
    errors = mergeErrors(errors, checkNullable(obj.getCallStatus(), false, vc));
    vc.setValidatedItemName("getCampaignName()");
    errors = mergeErrors(errors, checkNullable(obj.getCampaignName(), false, vc));
    vc.setValidatedItemName("getVoicemailUrl()");
    errors = mergeErrors(errors, checkNullable(obj.getVoicemailUrl(), false, vc));
    vc.setValidatedItemName("getTime()");
    errors = mergeErrors(errors, checkNullable(obj.getTime(), true, vc));
    vc.setValidatedItemName("getLinkClicked()");
    errors = mergeErrors(errors, checkNullable(obj.getLinkClicked(), true, vc));
    vc.setValidatedItemName("getIsHeader()");
    errors = mergeErrors(errors, checkNullable(obj.getIsHeader(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrStatistic: getWeek() must be present, and getCreated() may be null.
   */
  private void validateStatistic(TrStatistic obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrStatistic.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getWeek()");
    errors = mergeErrors(errors, checkNullable(obj.getWeek(), false, vc));
    vc.setValidatedItemName("getCreated()");
    errors = mergeErrors(errors, checkNullable(obj.getCreated(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrTag: getName() and getUserName() must not return null.
   */
  private void validateTag(TrTag obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrTag.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getName()");
    errors = mergeErrors(errors, checkNullable(obj.getName(), false, vc));
    vc.setValidatedItemName("getUserName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserName(), false, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }
  /**
   * Checks a TrTemplate: getCustomerId(), getUserName(), getName() and getText() must not return
   * null, while getTime() and getIntegrationCode() may; getId() is covered by the base check.
   */
  private void validateTemplate(TrTemplate obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(TrTemplate.class);

    List<com.uber.rave.RaveError> errors = null;
    errors = mergeErrors(errors, this.reEvaluateAsSuperType(BaseModelEntity.class, obj));
    vc.setValidatedItemName("getCustomerId()");
    errors = mergeErrors(errors, checkNullable(obj.getCustomerId(), false, vc));
    vc.setValidatedItemName("getUserName()");
    errors = mergeErrors(errors, checkNullable(obj.getUserName(), false, vc));
    vc.setValidatedItemName("getName()");
    errors = mergeErrors(errors, checkNullable(obj.getName(), false, vc));
    vc.setValidatedItemName("getText()");
    errors = mergeErrors(errors, checkNullable(obj.getText(), false, vc));
    vc.setValidatedItemName("getTime()");
    errors = mergeErrors(errors, checkNullable(obj.getTime(), true, vc));
    vc.setValidatedItemName("getIntegrationCode()");
    errors = mergeErrors(errors, checkNullable(obj.getIntegrationCode(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }

  /**
   * Checks a CandidateDetailResponse only for a non-null getCandidate(); unlike the Tr validators,
   * it does not re-check as BaseModelEntity.
   */
  private void validateCandidateHolder(CandidateDetailResponse obj) throws com.uber.rave.InvalidModelException {
    com.uber.rave.BaseValidator.ValidationContext vc = getValidationContext(CandidateDetailResponse.class);

    List<com.uber.rave.RaveError> errors = null;
    vc.setValidatedItemName("getCandidate()");
    errors = mergeErrors(errors, checkNullable(obj.getCandidate(), false, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new com.uber.rave.InvalidModelException(errors);
    }
  }

  /**
   * Builds the context for CandidateListResponse but makes no checks and throws nothing, so such
   * an object passes once the isInstance test in validateAs succeeds.
   */
  private void validatePlaceholder(CandidateListResponse obj) {
    getValidationContext(CandidateListResponse.class);
  }

  /**
   * Dispatches on the requested classType, not on obj's runtime class, and by exact equality. For
   * example, validateAs(aTrTag, BaseModelEntity.class) runs only validateBaseModel, and a subclass
   * of a registered class passed with its own class reaches the final else.
   */
  @Override
  protected void validateAs(Object obj, Class<?> classType) throws com.uber.rave.InvalidModelException {
    // Rejects a mismatch before any cast below, so the cast in whichever branch matches cannot
    // fail.
    if (!classType.isInstance(obj)) {
      throw new IllegalArgumentException(obj.getClass().getCanonicalName() + "is not of type" + classType.getCanonicalName());
    } else if(classType.equals(TrTemplate.class)) {
      validateTemplate((TrTemplate)obj);
    } else if(classType.equals(TrCampaign.class)) {
      validateCampaign((TrCampaign)obj);
    } else if(classType.equals(TrStatistic.class)) {
      validateStatistic((TrStatistic)obj);
    } else if(classType.equals(TrTag.class)) {
      validateTag((TrTag)obj);
    } else if(classType.equals(TrCandidate.class)) {
      validateCandidate((TrCandidate)obj);
    } else if(classType.equals(TrConversation.class)) {
      validateConversation((TrConversation)obj);
    } else if(classType.equals(TrMessage.class)) {
      validateMessage((TrMessage)obj);
    } else if(classType.equals(CandidateDetailResponse.class)) {
      validateCandidateHolder((CandidateDetailResponse)obj);
    } else if(classType.equals(CandidateListResponse.class)) {
      validatePlaceholder((CandidateListResponse)obj);
    } else if(classType.equals(BaseModelEntity.class)) {
        validateBaseModel((BaseModelEntity)obj);
    } else {
      throw new IllegalArgumentException(obj.getClass().getCanonicalName() + " is not supported by validator " + ModelValidator.class.getCanonicalName());
    }
  }
}
