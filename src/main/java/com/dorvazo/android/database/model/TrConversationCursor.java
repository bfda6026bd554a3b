/*
 * Writes TrConversation objects into an ObjectBox store. put first stores any new campaign or
 * candidate target so that their ids are known. It then pairs each nullable field with its
 * property index and sends the strings in batches. A final call carries the remaining values and
 * the relation ids and returns the object id. The id is written back, the store is attached, and
 * pending changes to the message list are applied. Property indexes are read once from
 * ConversationProperties, and the nested factory builds a cursor for a given transaction.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class TrConversationCursor extends Cursor<TrConversation> {
  /**
   * getId uses this getter to obtain the long key of an entity.
   */
  private static final ConversationProperties.ConversationIdGetter idGetter = ConversationProperties.idGetter;

  private static final int idIndex = ConversationProperties.id.id;

  private static final int campaignNameIndex = ConversationProperties.campaignName.id;

  private static final int candIdIndex = ConversationProperties.candId.id;

  private static final int candidateNameIndex = ConversationProperties.candidateName.id;

  private static final int candidateOrCampaignIndex = ConversationProperties.candidateOrCampaign.id;

  private static final int custIdIndex = ConversationProperties.custId.id;

  private static final int lastMessageIdIndex = ConversationProperties.lastMessageId.id;

  private static final int lastMessageTextIndex = ConversationProperties.lastMessageText.id;

  private static final int phoneNumberIndex = ConversationProperties.phoneNumber.id;

  private static final int threadTypeIndex = ConversationProperties.threadType.id;

  private static final int timeIdIndex = ConversationProperties.timeId.id;

  private static final int userFirstNameIndex = ConversationProperties.userFirstName.id;

  private static final int userLastNameIndex = ConversationProperties.userLastName.id;

  private static final int userNameIndex = ConversationProperties.userName.id;

  private static final int jobNameIndex = ConversationProperties.jobName.id;

  private static final int lastMessageTimeIndex = ConversationProperties.lastMessageTime.id;

  private static final int readIndex = ConversationProperties.read.id;

  private static final int whatsAppEnabledIndex = ConversationProperties.whatsAppEnabled.id;

  private static final int smsDisabledIndex = ConversationProperties.smsDisabled.id;

  /**
   * These columns hold the target ids of the campaign and candidate relations rather than a field
   * of the entity.
   */
  private static final int campaignIdIndex = ConversationProperties.campaignId.id;

  private static final int candidateIdIndex = ConversationProperties.candidateId.id;

  public TrConversationCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ConversationProperties.instance, boxStore);
  }

  /**
   * Lets the entity's relations load their targets later through the store.
   */
  private void attachEntity(TrConversation entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  /**
   * Returns the long key ObjectBox stores the conversation under, not the string id.
   */
  @Override
  public long getId(TrConversation entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(TrConversation entity) {
    ToOne<TrCampaign> campaign = entity.campaign;
    // A ToOne whose target is a new object must have that target stored first; otherwise
    // getTargetId below would have no id to write. The target cursor is used for this one put and
    // closed in finally, even when the put throws.
    if (campaign != null && campaign.internalRequiresPutTarget()) {
      Cursor targetCursor = getRelationTargetCursor(TrCampaign.class);
      try {
        campaign.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }

    ToOne<TrCandidate> candidate = entity.candidate;
    // The same step for the candidate target, using a cursor for TrCandidate.
    if (candidate != null && candidate.internalRequiresPutTarget()) {
      Cursor targetCursor_ = getRelationTargetCursor(TrCandidate.class);
      try {
        candidate.internalPutTarget(targetCursor_);
      } finally {
        targetCursor_.close();
      }
    }

    String id = entity.getId();
    // Each string is paired with its index, or with 0 when it is null. With the no-argument
    // constructor's empty-string defaults, every index is non-zero and empty strings are written.
    int idIndex = id != null ? TrConversationCursor.idIndex : 0;
    String campaignName = entity.getCampaignName();
    int campaignNameIndex = campaignName != null ? TrConversationCursor.campaignNameIndex : 0;
    String candId = entity.getCandId();
    int candIdIndex = candId != null ? TrConversationCursor.candIdIndex : 0;
    String candidateName = entity.getCandidateName();
    int candidateNameIndex = candidateName != null ? TrConversationCursor.candidateNameIndex : 0;
    String candidateOrCampaign = entity.getCandidateOrCampaign();
    int candidateOrCampaignIndex = candidateOrCampaign != null ? TrConversationCursor.candidateOrCampaignIndex : 0;
    String custId = entity.getCustId();
    int custIdIndex = custId != null ? TrConversationCursor.custIdIndex : 0;
    String lastMessageId = entity.getLastMessageId();
    int lastMessageIdIndex = lastMessageId != null ? TrConversationCursor.lastMessageIdIndex : 0;
    String lastMessageText = entity.getLastMessageText();
    int lastMessageTextIndex = lastMessageText != null ? TrConversationCursor.lastMessageTextIndex : 0;
    String phoneNumber = entity.getPhoneNumber();
    int phoneNumberIndex = phoneNumber != null ? TrConversationCursor.phoneNumberIndex : 0;
    String threadType = entity.getThreadType();
    int threadTypeIndex = threadType != null ? TrConversationCursor.threadTypeIndex : 0;
    String timeId = entity.getTimeId();
    int timeIdIndex = timeId != null ? TrConversationCursor.timeIdIndex : 0;
    String userFirstName = entity.getUserFirstName();
    int userFirstNameIndex = userFirstName != null ? TrConversationCursor.userFirstNameIndex : 0;
    String userLastName = entity.getUserLastName();
    int userLastNameIndex = userLastName != null ? TrConversationCursor.userLastNameIndex : 0;
    String userName = entity.getUserName();
    int userNameIndex = userName != null ? TrConversationCursor.userNameIndex : 0;
    String jobName = entity.getJobName();
    int jobNameIndex = jobName != null ? TrConversationCursor.jobNameIndex : 0;
    Date lastMessageTime = entity.getLastMessageTime();
    int lastMessageTimeIndex = lastMessageTime != null ? TrConversationCursor.lastMessageTimeIndex : 0;

    // Properties are written in batches; the last call returns the assigned object id.
    collect400000(cursor, 0, 1,
        idIndex, id, campaignNameIndex, campaignName, candIdIndex, candId,
        candidateNameIndex, candidateName);
    // A null flag gets index 0 and is not written, rather than being stored as false.
    Boolean whatsAppEnabled = entity.whatsAppEnabled;
    int whatsAppEnabledIndex = whatsAppEnabled != null ? TrConversationCursor.whatsAppEnabledIndex : 0;
    Boolean smsDisabled = entity.smsDisabled;
    int smsDisabledIndex = smsDisabled != null ? TrConversationCursor.smsDisabledIndex : 0;
    // Middle batch; flag 0 marks it as neither the first nor the last.
    collect400000(cursor, 0, 0,
        candidateOrCampaignIndex, candidateOrCampaign, custIdIndex, custId, lastMessageIdIndex, lastMessageId,
        lastMessageTextIndex, lastMessageText);
    collect400000(cursor, 0, 0,
        phoneNumberIndex, phoneNumber, threadTypeIndex, threadType,
        timeIdIndex, timeId, userFirstNameIndex, userFirstName);
    // Final batch, with flag 2 and the current object id; 0 makes ObjectBox assign one. It carries
    // the last three strings, the two relation target ids, the time in epoch milliseconds, and
    // read, whatsAppEnabled and smsDisabled as 1 or 0. The && is checked left to right, so a null
    // flag with index 0 is never unboxed. For example, a null whatsAppEnabled gives 0 with index
    // 0, and true gives 1.
    long insertId = collect313311(cursor, entity.getObjectId(), 2,
        userLastNameIndex, userLastName, userNameIndex, userName, jobNameIndex, jobName, 0, null, campaignIdIndex, entity.campaign.getTargetId(),
        candidateIdIndex, entity.candidate.getTargetId(), lastMessageTimeIndex, lastMessageTimeIndex != 0 ? lastMessageTime.getTime() : 0, readIndex, entity.isRead() ? 1 : 0,
        whatsAppEnabledIndex, whatsAppEnabledIndex != 0 && whatsAppEnabled ? 1 : 0, smsDisabledIndex, smsDisabledIndex != 0 && smsDisabled ? 1 : 0,
        0, 0, 0, 0);
    // Setting the id before the message list is applied lets its rows point at this conversation.
    entity.setObjectId(insertId);
    attachEntity(entity);
    checkApplyToManyToDb(entity.messages, TrMessage.class);
    return insertId;
  }

  /**
   * Lets ObjectBox create this cursor for a transaction and native cursor handle.
   */
  static final class ConversationCursorFactory implements io.objectbox.internal.CursorFactory<TrConversation> {
    @Override
    public Cursor<TrConversation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new TrConversationCursor(tx, cursor, boxStore);
    }
  }
}
