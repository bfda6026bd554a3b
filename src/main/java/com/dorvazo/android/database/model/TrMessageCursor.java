/*
 * Stores TrMessage entities in an ObjectBox store. The library calls put with an open native
 * cursor; put first saves any pending candidate and conversation targets, then sends the message's
 * fields to native code in five collect calls, and the last call returns the stored id. The static
 * int constants map each field to its property id from MessageProperties. A property id of 0 tells
 * the native side to skip that slot, which is how null strings and dates are left out.
 * CursorFactory wraps each native cursor handle it receives in one of these cursors.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class TrMessageCursor extends Cursor<TrMessage> {
    /**
     * Unlike the int constants below, this is a getter object, and only getId uses it.
     */
    private static final MessageProperties.MessageIdGetter idGetter = MessageProperties.idGetter;
    /**
     * Each constant holds the id of the MessageProperties field it reads, and that field decides
     * which getter it pairs with in put. For example, idProperty comes from id and goes with
     * getId().
     */
    private static final int idProperty = MessageProperties.id.id;

    private static final int threadIdProperty = MessageProperties.threadId.id;

    private static final int messageTextProperty = MessageProperties.messageText.id;
    private static final int userFirstNameProperty = MessageProperties.userFirstName.id;
    private static final int userLastNameProperty = MessageProperties.userLastName.id;
    private static final int userNameProperty = MessageProperties.userName.id;

    private static final int phoneNumberProperty = MessageProperties.phoneNumber.id;
    private static final int candIdProperty = MessageProperties.candId.id;
    private static final int candidateNameProperty = MessageProperties.candidateName.id;
    private static final int dataTypeProperty = MessageProperties.dataType.id;
    private static final int errorMessageProperty = MessageProperties.errorMessage.id;
    private static final int mediaUrlProperty = MessageProperties.mediaUrl.id;
    private static final int modeProperty = MessageProperties.mode.id;
    private static final int sentViaProperty = MessageProperties.sentVia.id;
    private static final int statusProperty = MessageProperties.status.id;
    private static final int callStatusProperty = MessageProperties.callStatus.id;
    private static final int campaignNameProperty = MessageProperties.campaignName.id;

    private static final int voicemailUrlProperty = MessageProperties.voicemailUrl.id;
    /**
     * time and linkClicked are Date properties, but put sends them as long millisecond values from
     * Date.getTime(), not as objects.
     */
    private static final int timeProperty = MessageProperties.time.id;

    private static final int linkClickedProperty = MessageProperties.linkClicked.id;
    private static final int typeProperty = MessageProperties.type.id;
    
    /**
     * put passes candidateId and conversationId in every call, filled from the target ids of the
     * two ToOne relations rather than from entity getters.
     */
    private static final int candidateIdProperty = MessageProperties.candidateId.id;
    private static final int conversationIdProperty = MessageProperties.conversationId.id;

    public TrMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passing MessageProperties.instance gives the base Cursor the entity metadata that the
        // property ids above belong to.
        super(tx, cursor, MessageProperties.instance, boxStore);

    }

    /**
     * Only put calls this, and only after setObjectId has stored the returned id.
     */
    private void attachBoxStore(TrMessage entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(TrMessage entity) {
        return idGetter.getId(entity);
    }

    // Writes the entity in several batches; the first call starts the put, the last one completes it and returns the id.
    @Override
    public final long put(TrMessage entity) {
        // Both relation blocks run before the collect calls below, which read entity.candidate.getTargetId()
        // and entity.conversation.getTargetId().
        ToOne<TrCandidate> candidate = entity.candidate;
        // The target is written through its own cursor only when the ToOne reports that it needs
        // it; otherwise its current target id is used unchanged in the collect call below.
        if (candidate != null && candidate.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(TrCandidate.class);

            try {
                candidate.internalPutTarget(targetCursor);
            } finally {
                // Closing in finally releases the relation cursor even if the target put throws,
                // and that exception then leaves put before any message field is sent.
                targetCursor.close();
            }
        }

        ToOne<TrConversation> conversation = entity.conversation;
        // Same steps as for the candidate, using a TrConversation cursor.
        if (conversation != null && conversation.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(TrConversation.class);

            try {
                conversation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String id = entity.getId();
        // A property id of 0 marks the slot as absent: if getId() returns null, idProp is 0 and
        // the id string is skipped rather than stored as an empty value.
        int idProp = id != null ? idProperty : 0;
        String threadId = entity.getThreadId();
        int threadIdProp = threadId != null ? threadIdProperty : 0;
        String messageText = entity.getMessageText();
        int messageTextProp = messageText != null ? messageTextProperty : 0;
        String firstName = entity.getUserFirstName();
        int firstNameProp = firstName != null ? userFirstNameProperty : 0;

        // The flag value 1 marks this as the opening batch, and the 0L key is not the entity id;
        // that id is passed only in the closing collect004000 call.
        collect400000(this.cursor, 0L, 1, idProp, id, threadIdProp, threadId, messageTextProp, messageText, firstNameProp, firstName);
        String lastName = entity.getUserLastName();
        int lastNameProp = lastName != null ? userLastNameProperty : 0;
        String name = entity.getUserName();
        int nameProp = name != null ? userNameProperty : 0;
        String phone = entity.getPhoneNumber();
        int phoneProp = phone != null ? phoneNumberProperty : 0;
        String candId = entity.getCandId();
        int candIdProp = candId != null ? candIdProperty : 0;
        // The middle batches pass flag 0, so they neither open nor close the put.
        collect400000(this.cursor, 0L, 0, lastNameProp, lastName, nameProp, name, phoneProp, phone, candIdProp, candId);
        String candidateName = entity.getCandidateName();
        int candidateNameProp = candidateName != null ? candidateNameProperty : 0;
        String dataType = entity.getDataType();
        int dataTypeProp = dataType != null ? dataTypeProperty : 0;
        String errorMessage = entity.getErrorMessage();
        int errorMessageProp = errorMessage != null ? errorMessageProperty : 0;
        String mediaUrl = entity.getMediaUrl();
        int mediaUrlProp = mediaUrl != null ? mediaUrlProperty : 0;
        collect400000(this.cursor, 0L, 0, candidateNameProp, candidateName, dataTypeProp, dataType, errorMessageProp, errorMessage, mediaUrlProp, mediaUrl);
        String mode = entity.getMode();
        int modeProp = mode != null ? modeProperty : 0;
        String sentVia = entity.getSentVia();
        int sentViaProp = sentVia != null ? sentViaProperty : 0;
        String status = entity.getStatus();
        int statusProp = status != null ? statusProperty : 0;
        String callStatus = entity.getCallStatus();
        int callStatusProp = callStatus != null ? callStatusProperty : 0;
        collect400000(this.cursor, 0L, 0, modeProp, mode, sentViaProp, sentVia, statusProp, status, callStatusProp, callStatus);
        String campaignName = entity.getCampaignName();
        int campaignNameProp = campaignName != null ? campaignNameProperty : 0;
        String voicemailUrl = entity.getVoicemailUrl();
        int voicemailUrlProp = voicemailUrl != null ? voicemailUrlProperty : 0;
        Date time = entity.getTime();
        int timeProp = time != null ? timeProperty : 0;
        // This batch carries the last two strings, the two relation target ids, the time and the
        // type; every slot with property id 0 is unused padding. Example: a time of new Date(5000)
        // is sent as 5000L, while a null time sends property id 0 with value 0L.
        collect313311(this.cursor, 0L, 0, campaignNameProp, campaignName, voicemailUrlProp, voicemailUrl, 0, null, 0, null, candidateIdProperty, entity.candidate.getTargetId(), conversationIdProperty, entity.conversation.getTargetId(), timeProp, timeProp != 0 ? time.getTime() : 0L, typeProperty, entity.getType(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);

        Date linkClicked = entity.getLinkClicked();
        int linkClickedProp = linkClicked != null ? linkClickedProperty : 0;
        // The final batch passes the entity's current object id with flag 2, and the native side
        // returns the id under which the row was stored.
        long insertedId = collect004000(this.cursor, entity.getObjectId(), 2, linkClickedProp, linkClickedProp != 0 ? linkClicked.getTime() : 0L, 0, 0L, 0, 0L, 0, 0L);
        entity.setObjectId(insertedId);
        this.attachBoxStore(entity);
        return insertedId;
    }

    /**
     * Stateless factory: it keeps no fields and only wraps the transaction, handle and store it is
     * given in a new TrMessageCursor.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<TrMessage> {
        @Override
        public io.objectbox.Cursor<TrMessage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TrMessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
