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
 * Every class registered in the constructor needs a matching branch in k. A class without one
 * reaches the final "not supported" exception.
 */
public final class ModelValidator extends d.o.a.a {
  ModelValidator() {
    this.a(TrTemplate.class);
    this.a(TrCampaign.class);
    this.a(TrStatistic.class);
    this.a(TrTag.class);
    this.a(TrCandidate.class);
    this.a(TrConversation.class);
    this.a(TrMessage.class);
    this.a(CandidateDetailResponse.class);
    this.a(CandidateListResponse.class);
    this.a(BaseModelEntity.class);

    // Runs only after all registrations.
    i();
  }

  /**
   * Each validate method collects results in errors, which starts as null and is reassigned after
   * every check. Its own throw comes only after every getter has been called, so one call raises
   * at most one exception for all of the object's fields.
   */
  private void validateBaseModel(BaseModelEntity obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(BaseModelEntity.class);

    List<d.o.a.d_2> errors = null;
    // The getter's name is passed to vc right before the check on that getter's value. Keep each
    // pair together and in this order when adding a field.
    vc.c("getId()");
    errors = g(errors, d.o.a.a.d(obj.getId(), true, vc));

    // A null or empty list means the object passes.
    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  /**
   * Like the other Tr* validators, this one first runs the BaseModelEntity pass on obj, then
   * checks its own getters.
   */
  private void validateCampaign(TrCampaign obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrCampaign.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getName()");
    errors = g(errors, d.o.a.a.d(obj.getName(), false, vc));
    vc.c("getCode()");
    errors = g(errors, d.o.a.a.d(obj.getCode(), false, vc));
    vc.c("getUrl()");
    errors = g(errors, d.o.a.a.d(obj.getUrl(), false, vc));
    vc.c("getCreated()");
    errors = g(errors, d.o.a.a.d(obj.getCreated(), true, vc));
    vc.c("getLastSend()");
    errors = g(errors, d.o.a.a.d(obj.getLastSend(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateCandidate(TrCandidate obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrCandidate.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getFirstName()");
    errors = g(errors, d.o.a.a.d(obj.getFirstName(), false, vc));
    vc.c("getLastName()");
    errors = g(errors, d.o.a.a.d(obj.getLastName(), false, vc));
    vc.c("getFullName()");
    errors = g(errors, d.o.a.a.d(obj.getFullName(), false, vc));
    vc.c("getPhoneNumber()");
    errors = g(errors, d.o.a.a.d(obj.getPhoneNumber(), false, vc));
    vc.c("getJobTitle()");
    errors = g(errors, d.o.a.a.d(obj.getJobTitle(), false, vc));
    vc.c("getGroups()");
    errors = g(errors, d.o.a.a.d(obj.getGroups(), false, vc));
    vc.c("getStatus()");
    errors = g(errors, d.o.a.a.d(obj.getStatus(), false, vc));
    vc.c("getCreated()");
    errors = g(errors, d.o.a.a.d(obj.getCreated(), true, vc));
    vc.c("getChannel()");
    errors = g(errors, d.o.a.a.d(obj.getChannel(), true, vc));
    // This getter goes through e, where every other getter here goes through d.
    vc.c("getAvailableChannels()");
    errors = g(errors, d.o.a.a.e(obj.getAvailableChannels(), false, vc));
    vc.c("getTagsAsString()");
    errors = g(errors, d.o.a.a.d(obj.getTagsAsString(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateConversation(TrConversation obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrConversation.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getCampaignName()");
    errors = g(errors, d.o.a.a.d(obj.getCampaignName(), false, vc));
    vc.c("getCandId()");
    errors = g(errors, d.o.a.a.d(obj.getCandId(), false, vc));
    vc.c("getCandidateName()");
    errors = g(errors, d.o.a.a.d(obj.getCandidateName(), false, vc));
    vc.c("getCandidateOrCampaign()");
    errors = g(errors, d.o.a.a.d(obj.getCandidateOrCampaign(), false, vc));
    vc.c("getCustId()");
    errors = g(errors, d.o.a.a.d(obj.getCustId(), false, vc));
    vc.c("getLastMessageId()");
    errors = g(errors, d.o.a.a.d(obj.getLastMessageId(), false, vc));
    vc.c("getLastMessageText()");
    errors = g(errors, d.o.a.a.d(obj.getLastMessageText(), false, vc));
    vc.c("getPhoneNumber()");
    errors = g(errors, d.o.a.a.d(obj.getPhoneNumber(), false, vc));
    vc.c("getThreadType()");
    errors = g(errors, d.o.a.a.d(obj.getThreadType(), false, vc));
    vc.c("getTimeId()");
    errors = g(errors, d.o.a.a.d(obj.getTimeId(), false, vc));
    vc.c("getUserFirstName()");
    errors = g(errors, d.o.a.a.d(obj.getUserFirstName(), false, vc));
    vc.c("getUserLastName()");
    errors = g(errors, d.o.a.a.d(obj.getUserLastName(), false, vc));
    vc.c("getUserName()");
    errors = g(errors, d.o.a.a.d(obj.getUserName(), false, vc));
    vc.c("getJobName()");
    errors = g(errors, d.o.a.a.d(obj.getJobName(), false, vc));
    vc.c("getLastMessageTime()");
    errors = g(errors, d.o.a.a.d(obj.getLastMessageTime(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateMessage(TrMessage obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrMessage.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getThreadId()");
    errors = g(errors, d.o.a.a.d(obj.getThreadId(), false, vc));
    vc.c("getMessageText()");
    errors = g(errors, d.o.a.a.d(obj.getMessageText(), false, vc));
    vc.c("getUserFirstName()");
    errors = g(errors, d.o.a.a.d(obj.getUserFirstName(), false, vc));
    vc.c("getUserLastName()");
    errors = g(errors, d.o.a.a.d(obj.getUserLastName(), false, vc));
    vc.c("getUserName()");
    errors = g(errors, d.o.a.a.d(obj.getUserName(), false, vc));
    vc.c("getPhoneNumber()");
    errors = g(errors, d.o.a.a.d(obj.getPhoneNumber(), false, vc));
    vc.c("getCandId()");
    errors = g(errors, d.o.a.a.d(obj.getCandId(), false, vc));
    vc.c("getCandidateName()");
    errors = g(errors, d.o.a.a.d(obj.getCandidateName(), false, vc));
    vc.c("getDataType()");
    errors = g(errors, d.o.a.a.d(obj.getDataType(), false, vc));
    vc.c("getErrorMessage()");
    errors = g(errors, d.o.a.a.d(obj.getErrorMessage(), true, vc));
    vc.c("getMediaUrl()");
    errors = g(errors, d.o.a.a.d(obj.getMediaUrl(), false, vc));
    vc.c("getMode()");
    errors = g(errors, d.o.a.a.d(obj.getMode(), false, vc));
    vc.c("getSentVia()");
    errors = g(errors, d.o.a.a.d(obj.getSentVia(), false, vc));
    vc.c("getStatus()");
    errors = g(errors, d.o.a.a.d(obj.getStatus(), false, vc));
    vc.c("getCallStatus()");
    errors = g(errors, d.o.a.a.d(obj.getCallStatus(), false, vc));
    vc.c("getCampaignName()");
    errors = g(errors, d.o.a.a.d(obj.getCampaignName(), false, vc));
    vc.c("getVoicemailUrl()");
    errors = g(errors, d.o.a.a.d(obj.getVoicemailUrl(), false, vc));
    vc.c("getTime()");
    errors = g(errors, d.o.a.a.d(obj.getTime(), true, vc));
    vc.c("getLinkClicked()");
    errors = g(errors, d.o.a.a.d(obj.getLinkClicked(), true, vc));
    vc.c("getHeader()");
    errors = g(errors, d.o.a.a.d(obj.getHeader(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateStatistic(TrStatistic obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrStatistic.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getWeek()");
    errors = g(errors, d.o.a.a.d(obj.getWeek(), false, vc));
    vc.c("getCreated()");
    errors = g(errors, d.o.a.a.d(obj.getCreated(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateTag(TrTag obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrTag.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getName()");
    errors = g(errors, d.o.a.a.d(obj.getName(), false, vc));
    vc.c("getUserName()");
    errors = g(errors, d.o.a.a.d(obj.getUserName(), false, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }
  private void validateTemplate(TrTemplate obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(TrTemplate.class);

    List<d.o.a.d_2> errors = null;
    errors = g(errors, this.h(BaseModelEntity.class, obj));
    vc.c("getCustomerId()");
    errors = g(errors, d.o.a.a.d(obj.getCustomerId(), false, vc));
    vc.c("getUserName()");
    errors = g(errors, d.o.a.a.d(obj.getUserName(), false, vc));
    vc.c("getName()");
    errors = g(errors, d.o.a.a.d(obj.getName(), false, vc));
    vc.c("getText()");
    errors = g(errors, d.o.a.a.d(obj.getText(), false, vc));
    vc.c("getTime()");
    errors = g(errors, d.o.a.a.d(obj.getTime(), true, vc));
    vc.c("getIntegrationCode()");
    errors = g(errors, d.o.a.a.d(obj.getIntegrationCode(), true, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }

  /**
   * No BaseModelEntity pass here: only getCandidate() is checked.
   */
  private void validateCandidateHolder(CandidateDetailResponse obj) throws d.o.a.b_2 {
    d.o.a.a.b_2 vc = d.o.a.a.f(CandidateDetailResponse.class);

    List<d.o.a.d_2> errors = null;
    vc.c("getCandidate()");
    errors = g(errors, d.o.a.a.d(obj.getCandidate(), false, vc));

    if (errors != null && !errors.isEmpty()) {
      throw new d.o.a.b_2(errors);
    }
  }

  /**
   * Checks no fields of the response. It returns nothing to throw.
   */
  private void validatePlaceholder(CandidateListResponse obj) {
    d.o.a.a.f(CandidateListResponse.class);
  }

  /**
   * The classType is compared with equals, not isInstance, so a subclass passed with its own class
   * falls to the last branch. Passed with a listed parent class, it is validated as that parent.
   */
  @Override
  protected void k(Object obj, Class<?> classType) throws d.o.a.b_2 {
    // This test runs first so none of the casts below can throw ClassCastException.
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
