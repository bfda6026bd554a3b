/*
 * Writes TrCandidate objects into an ObjectBox store. Each property index is read once from
 * CandidateEntityInfo into a static constant. put gathers the entity's values and passes them to
 * the native cursor in three batches. It then stores the returned id back on the entity and
 * applies pending to-many changes. The nested factory lets ObjectBox build one of these cursors
 * for a given transaction and native cursor handle.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.ArrayList;
import java.util.Date;

public final class TrCandidateCursor extends Cursor<TrCandidate> {
  /**
   * The converters are created once per cursor and reused by every put on it.
   */
  private final TrCandidate.AvailableChannelsConverter availableChannelsConverter = new TrCandidate.AvailableChannelsConverter();
  private final TrCandidate.StatusConverter statusConverter = new TrCandidate.StatusConverter();

  private static final CandidateEntityInfo.CandidateIdGetter idGetter = CandidateEntityInfo.idGetter;

  /**
   * These are the property indexes the native side uses to place each value. put swaps in 0 for
   * any of them when the value is null, which leaves that slot unwritten.
   */
  private static final int idIndex = CandidateEntityInfo.idProperty.id;

  private static final int firstNameIndex = CandidateEntityInfo.firstNameProperty.id;

  private static final int lastNameIndex = CandidateEntityInfo.lastNameProperty.id;

  private static final int fullNameIndex = CandidateEntityInfo.fullNameProperty.id;

  private static final int phoneNumberIndex = CandidateEntityInfo.phoneNumberProperty.id;

  private static final int jobTitleIndex = CandidateEntityInfo.jobTitleProperty.id;

  private static final int channelIndex = CandidateEntityInfo.channelProperty.id;

  private static final int availableChannelsIndex = CandidateEntityInfo.availableChannelsProperty.id;

  private static final int groupsIndex = CandidateEntityInfo.groupsProperty.id;

  private static final int statusIndex = CandidateEntityInfo.statusProperty.id;

  private static final int createdIndex = CandidateEntityInfo.createdProperty.id;

  private static final int responseCountIndex = CandidateEntityInfo.responseCountProperty.id;

  private static final int sendCountIndex = CandidateEntityInfo.sendCountProperty.id;

  private static final int totalResponseTimeIndex = CandidateEntityInfo.totalResponseTimeProperty.id;

  public TrCandidateCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, CandidateEntityInfo.instance, boxStore);
  }

  /**
   * Hands the entity the store reference, so its relation fields can load their targets after it
   * has been written.
   */
  private void attachEntity(TrCandidate entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  @Override
  public long getId(TrCandidate entity) {
    return idGetter.getId(entity);
  }

  @Override
  public final long put(TrCandidate entity) {
    String id = entity.getId();
    // Each nullable value is paired with its index, or with 0 when it is null. For example, a
    // candidate with no phone number passes 0 as phoneNumberIndex, so nothing is written for that
    // slot.
    int idIndex = id != null ? TrCandidateCursor.idIndex : 0;
    String firstName = entity.getFirstName();
    int firstNameIndex = firstName != null ? TrCandidateCursor.firstNameIndex : 0;
    String lastName = entity.getLastName();
    int lastNameIndex = lastName != null ? TrCandidateCursor.lastNameIndex : 0;
    String fullName = entity.getFullName();
    int fullNameIndex = fullName != null ? TrCandidateCursor.fullNameIndex : 0;
    String phoneNumber = entity.getPhoneNumber();
    int phoneNumberIndex = phoneNumber != null ? TrCandidateCursor.phoneNumberIndex : 0;
    String jobTitle = entity.getJobTitle();
    int jobTitleIndex = jobTitle != null ? TrCandidateCursor.jobTitleIndex : 0;
    String channel = entity.getChannel();
    int channelIndex = channel != null ? TrCandidateCursor.channelIndex : 0;
    ArrayList<String> availableChannels = entity.getAvailableChannels();
    int availableChannelsIndex = availableChannels != null ? TrCandidateCursor.availableChannelsIndex : 0;
    String groups = entity.getGroups();
    int groupsIndex = groups != null ? TrCandidateCursor.groupsIndex : 0;
    TrCandidate.Status status = entity.getStatus();
    int statusIndex = status != null ? TrCandidateCursor.statusIndex : 0;
    Date created = entity.getCreated();
    int createdIndex = created != null ? TrCandidateCursor.createdIndex : 0;

    // Properties are written in batches; the last call returns the assigned object id.
    collect400000(cursor, 0, 1,
        idIndex, id, firstNameIndex, firstName, lastNameIndex, lastName, fullNameIndex, fullName);
    // The converter runs only when the list is non-null. A null list passes index 0 with a null
    // value, so convertToDatabaseValue is never called with null here.
    collect400000(cursor, 0, 0,
        phoneNumberIndex, phoneNumber, jobTitleIndex, jobTitle, channelIndex, channel,
        availableChannelsIndex, availableChannelsIndex != 0 ? availableChannelsConverter.convertToDatabaseValue(availableChannels) : null);
    // The final call carries flag 2 and the entity's current object id; with 0, ObjectBox assigns
    // a new id, otherwise it updates that object. created is stored as epoch milliseconds, or as 0
    // with index 0 when absent. The counts are passed without a null check. The trailing zero
    // pairs fill slots this entity does not use.
    long insertId = collect313311(cursor, entity.getObjectId(), 2,
        groupsIndex, groups, statusIndex, statusIndex != 0 ? statusConverter.convertToDatabaseValue(status) : null, 0, null, 0, null,
        createdIndex, createdIndex != 0 ? created.getTime() : 0, responseCountIndex, entity.getResponseCount(),
        sendCountIndex, entity.getSendCount(), totalResponseTimeIndex, entity.getTotalResponseTime(),
        0, 0, 0, 0,
        0, 0, 0, 0);
    // The id must be set before the to-many lists are applied, because their relation rows need
    // the owner's id.
    entity.setObjectId(insertId);
    attachEntity(entity);
    // Pending additions or removals on each to-many list are written in the same transaction.
    checkApplyToManyToDb(entity.campaigns, TrCampaign.class);
    checkApplyToManyToDb(entity.tags, TrTag.class);
    checkApplyToManyToDb(entity.conversations, TrConversation.class);
    checkApplyToManyToDb(entity.messages, TrMessage.class);
    return insertId;
  }

  /**
   * Lets ObjectBox create this cursor for a transaction and native cursor handle.
   */
  static final class CandidateCursorFactory implements io.objectbox.internal.CursorFactory<TrCandidate> {
    @Override
    public Cursor<TrCandidate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new TrCandidateCursor(tx, cursor, boxStore);
    }
  }
}
