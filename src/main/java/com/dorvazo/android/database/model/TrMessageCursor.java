package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor that writes TrMessage entities. Every property slot it fills comes from a
 * MessageProperties field.
 */
public final class TrMessageCursor extends Cursor<TrMessage> {
    /**
     * Unlike the int constants below, this is a getter object, and only f uses it.
     */
    private static final MessageProperties.MessageIdGetter idProperty = MessageProperties.idGetter;
    /**
     * Each constant holds the .c of the MessageProperties field it reads, and that field decides
     * which getter it pairs with in w. For example, textProperty comes from id and goes with
     * getId().
     */
    private static final int textProperty = MessageProperties.id.id;

    private static final int subjectProperty = MessageProperties.threadId.id;

    private static final int senderProperty = MessageProperties.messageText.id;
    private static final int recipientProperty = MessageProperties.userFirstName.id;
    private static final int bodyProperty = MessageProperties.userLastName.id;
    private static final int notesProperty = MessageProperties.userName.id;

    private static final int statusProperty = MessageProperties.phoneNumber.id;
    private static final int typeProperty = MessageProperties.candId.id;
    private static final int labelProperty = MessageProperties.candidateName.id;
    private static final int tagProperty = MessageProperties.dataType.id;
    private static final int categoryProperty = MessageProperties.errorMessage.id;
    private static final int priorityProperty = MessageProperties.mediaUrl.id;
    private static final int sourceProperty = MessageProperties.mode.id;
    private static final int channelProperty = MessageProperties.sentVia.id;
    private static final int contactProperty = MessageProperties.status.id;
    private static final int phoneProperty = MessageProperties.callStatus.id;
    private static final int emailProperty = MessageProperties.campaignName.id;

    private static final int dateProperty = MessageProperties.voicemailUrl.id;
    private static final int createdProperty = MessageProperties.time.id;

    private static final int updatedProperty = MessageProperties.linkClicked.id;
    private static final int durationProperty = MessageProperties.type.id;
    
    private static final int candidateIdProperty = MessageProperties.candidateId.id;
    private static final int conversationIdProperty = MessageProperties.conversationId.id;

    /**
     * Binds the cursor to MessageProperties.instance and the given transaction, handle and store.
     */
    public TrMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageProperties.instance, boxStore);

    }

    /**
     * Only w calls this, and only after setBoxId has stored the returned id.
     */
    private void attachBoxStore(TrMessage entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Override
    public final long getId(TrMessage entity) {
        return idProperty.getId(entity);
    }

    // Writes the entity in several batches; the first call starts the put, the last one completes it and returns the id.
    @Override
    public final long put(TrMessage entity) {
        // Both relation blocks run before the collect calls below, which read entity.candidate.f()
        // and entity.conversation.f().
        ToOne<TrCandidate> candidate = entity.candidate;
        if (candidate != null && candidate.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(TrCandidate.class);

            // The finally closes the target cursor even when the call on the relation throws.
            try {
                candidate.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        ToOne<TrConversation> conversation = entity.conversation;
        if (conversation != null && conversation.internalRequiresPutTarget()) {
            Cursor targetCursor = getRelationTargetCursor(TrConversation.class);

            try {
                conversation.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Each nullable value is paired with its property id, or with 0 when it is null, so a null
        // String is never sent under a real id.
        String text = entity.getId();
        int idText = text != null ? textProperty : 0;
        String threadId = entity.getThreadId();
        int threadIdText = threadId != null ? subjectProperty : 0;
        String messageText = entity.getMessageText();
        int messageTextText = messageText != null ? senderProperty : 0;
        String firstName = entity.getUserFirstName();
        int firstNameText = firstName != null ? recipientProperty : 0;

        // Only this first call passes flag 1. The middle calls pass 0 and the last passes 2, and
        // only the last is keyed by the entity's box id, so the calls must keep this order.
        collect400000(this.cursor, 0L, 1, idText, text, threadIdText, threadId, messageTextText, messageText, firstNameText, firstName);
        String lastName = entity.getUserLastName();
        int lastNameText = lastName != null ? bodyProperty : 0;
        String name = entity.getUserName();
        int nameText = name != null ? notesProperty : 0;
        String phone = entity.getPhoneNumber();
        int phoneText = phone != null ? statusProperty : 0;
        String candId = entity.getCandId();
        int candIdText = candId != null ? typeProperty : 0;
        collect400000(this.cursor, 0L, 0, lastNameText, lastName, nameText, name, phoneText, phone, candIdText, candId);
        String candidateName = entity.getCandidateName();
        int candidateNameText = candidateName != null ? labelProperty : 0;
        String dataType = entity.getDataType();
        int dataTypeText = dataType != null ? tagProperty : 0;
        String errorMessage = entity.getErrorMessage();
        int errorMessageText = errorMessage != null ? categoryProperty : 0;
        String mediaUrl = entity.getMediaUrl();
        int mediaUrlText = mediaUrl != null ? priorityProperty : 0;
        collect400000(this.cursor, 0L, 0, candidateNameText, candidateName, dataTypeText, dataType, errorMessageText, errorMessage, mediaUrlText, mediaUrl);
        String mode = entity.getMode();
        int modeText = mode != null ? sourceProperty : 0;
        String sentVia = entity.getSentVia();
        int sentViaText = sentVia != null ? channelProperty : 0;
        String status = entity.getStatus();
        int statusText = status != null ? contactProperty : 0;
        String callStatus = entity.getCallStatus();
        int callStatusText = callStatus != null ? phoneProperty : 0;
        collect400000(this.cursor, 0L, 0, modeText, mode, sentViaText, sentVia, statusText, status, callStatusText, callStatus);
        String campaignName = entity.getCampaignName();
        int campaignNameText = campaignName != null ? emailProperty : 0;
        String voicemailUrl = entity.getVoicemailUrl();
        int voicemailUrlText = voicemailUrl != null ? dateProperty : 0;
        Date time = entity.getTime();
        // getTime() runs only when time is non-null. A null time sends 0L, and a Date 2.5 seconds
        // after the epoch sends 2500L.
        int timeText = time != null ? createdProperty : 0;
        // The relation ids are read here without a null check, so both relation fields must be set
        // by now. The unused String and numeric slots get 0 ids and zero values.
        collect313311(this.cursor, 0L, 0, campaignNameText, campaignName, voicemailUrlText, voicemailUrl, 0, null, 0, null, candidateIdProperty, entity.candidate.getTargetId(), conversationIdProperty, entity.conversation.getTargetId(), timeText, timeText != 0 ? time.getTime() : 0L, durationProperty, entity.getType(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);

        Date linkClicked = entity.getLinkClicked();
        int linkClickedText = linkClicked != null ? updatedProperty : 0;
        // The returned id is written back onto the entity before attachBoxStore runs.
        long insertedId = collect004000(this.cursor, entity.getObjectId(), 2, linkClickedText, linkClickedText != 0 ? linkClicked.getTime() : 0L, 0, 0L, 0, 0L, 0, 0L);
        entity.setObjectId(insertedId);
        this.attachBoxStore(entity);
        return insertedId;
    }

    /**
     * Each call builds a new cursor from the given transaction and handle. Nothing is cached.
     */
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<TrMessage> {
        @Override
        public io.objectbox.Cursor<TrMessage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TrMessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
