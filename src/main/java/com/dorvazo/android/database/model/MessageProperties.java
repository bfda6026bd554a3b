/*
 * Describes the TrMessage entity to ObjectBox in the same shape as ConversationProperties: a
 * shared instance, 24 Property fields in ordinal order, a cursor factory, an id getter and two
 * to-one relations. Static fields initialize in text order, so instance is set before the
 * properties that take it as owner. conversationId is likewise set before the static block runs,
 * and before ConversationProperties reads it for its messages backlink. conversationRelation is
 * the to-one side of that backlink: a message's conversation ToOne and a conversation's messages
 * list are tied by the same column.
 */
package com.dorvazo.android.database.model;

import io.objectbox.relation.ToOne;

import java.util.Date;

public final class MessageProperties implements io.objectbox.EntityInfo<TrMessage> {
    public static final Class<TrMessage> entityClass = TrMessage.class;

    public static final io.objectbox.internal.CursorFactory<TrMessage> cursorFactory = new TrMessageCursor.CursorFactory();
    static final MessageIdGetter idGetter = new MessageIdGetter();
    /**
     * Must stay above the Property fields, which take instance as their owner while static fields
     * initialize in text order.
     */
    public static final MessageProperties instance = new MessageProperties();

    /**
     * Ordinals run 0 to 23 and match positions in allProperties. Model ids are separate: objectId
     * is 1, id 24, threadId 25, candId 22 and candidateId 8, while each of the rest equals its
     * ordinal.
     */
    public static final io.objectbox.Property<TrMessage> objectId = new io.objectbox.Property<>(instance, 0, 1, Long.TYPE, "objectId", true, "objectId");
    public static final io.objectbox.Property<TrMessage> id = new io.objectbox.Property<>(instance, 1, 24, String.class, "id");
    public static final io.objectbox.Property<TrMessage> threadId = new io.objectbox.Property<>(instance, 2, 25, String.class, "threadId");
    public static final io.objectbox.Property<TrMessage> messageText = new io.objectbox.Property<>(instance, 3, 3, String.class, "messageText");
    public static final io.objectbox.Property<TrMessage> userFirstName = new io.objectbox.Property<>(instance, 4, 4, String.class, "userFirstName");
    public static final io.objectbox.Property<TrMessage> userLastName = new io.objectbox.Property<>(instance, 5, 5, String.class, "userLastName");
    public static final io.objectbox.Property<TrMessage> userName = new io.objectbox.Property<>(instance, 6, 6, String.class, "userName");
    public static final io.objectbox.Property<TrMessage> phoneNumber = new io.objectbox.Property<>(instance, 7, 7, String.class, "phoneNumber");
    public static final io.objectbox.Property<TrMessage> candId = new io.objectbox.Property<>(instance, 8, 22, String.class, "candId");
    public static final io.objectbox.Property<TrMessage> candidateName = new io.objectbox.Property<>(instance, 9, 9, String.class, "candidateName");
    public static final io.objectbox.Property<TrMessage> dataType = new io.objectbox.Property<>(instance, 10, 10, String.class, "dataType");
    public static final io.objectbox.Property<TrMessage> errorMessage = new io.objectbox.Property<>(instance, 11, 11, String.class, "errorMessage");
    public static final io.objectbox.Property<TrMessage> mediaUrl = new io.objectbox.Property<>(instance, 12, 12, String.class, "mediaUrl");
    public static final io.objectbox.Property<TrMessage> mode = new io.objectbox.Property<>(instance, 13, 13, String.class, "mode");
    public static final io.objectbox.Property<TrMessage> sentVia = new io.objectbox.Property<>(instance, 14, 14, String.class, "sentVia");
    public static final io.objectbox.Property<TrMessage> status = new io.objectbox.Property<>(instance, 15, 15, String.class, "status");
    public static final io.objectbox.Property<TrMessage> callStatus = new io.objectbox.Property<>(instance, 16, 16, String.class, "callStatus");
    public static final io.objectbox.Property<TrMessage> campaignName = new io.objectbox.Property<>(instance, 17, 17, String.class, "campaignName");
    public static final io.objectbox.Property<TrMessage> voicemailUrl = new io.objectbox.Property<>(instance, 18, 18, String.class, "voicemailUrl");
    /**
     * time and linkClicked are Date columns, and type below is declared with the primitive int
     * type, Integer.TYPE.
     */
    public static final io.objectbox.Property<TrMessage> time = new io.objectbox.Property<>(instance, 19, 19, Date.class, "time");
    public static final io.objectbox.Property<TrMessage> linkClicked = new io.objectbox.Property<>(instance, 20, 20, Date.class, "linkClicked");
    public static final io.objectbox.Property<TrMessage> type = new io.objectbox.Property<>(instance, 21, 21, Integer.TYPE, "type");
    /**
     * candidateId and conversationId are the long columns the static block passes to the relations
     * as target-id properties. conversationId is also what ConversationProperties.messagesRelation
     * uses to find a conversation's messages.
     */
    public static final io.objectbox.Property<TrMessage> candidateId = new io.objectbox.Property<>(instance, 22, 8, Long.TYPE, "candidateId", true);
    public static final io.objectbox.Property<TrMessage> conversationId = new io.objectbox.Property<>(instance, 23, 23, Long.TYPE, "conversationId", true);
    /**
     * Lists the 24 properties in ordinal order, so index and ordinal agree; getAllProperties
     * returns this same array.
     */
    public static final io.objectbox.Property<TrMessage>[] allProperties = new io.objectbox.Property[]{objectId, id, threadId, messageText, userFirstName, userLastName, userName, phoneNumber, candId, candidateName, dataType, errorMessage, mediaUrl, mode, sentVia, status, callStatus, campaignName, voicemailUrl, time, linkClicked, type, candidateId, conversationId};
    public static final io.objectbox.Property<TrMessage> primaryKey = objectId;
    public static final io.objectbox.relation.RelationInfo<TrMessage, TrCandidate> candidateRelation;
    public static final io.objectbox.relation.RelationInfo<TrMessage, TrConversation> conversationRelation;

    @Override
    public String getEntityName() {
        return "TrMessage";
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public io.objectbox.Property<TrMessage>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrMessage> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrMessage";
    }

    @Override
    public io.objectbox.internal.CursorFactory<TrMessage> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<TrMessage> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<TrMessage> getIdProperty() {
        return primaryKey;
    }

    static {
        // Runs after every field above is set; candidateRelation reads the candidate ToOne with
        // candidateId as the target id. conversationRelation refers to
        // ConversationProperties.instance. If that starts ConversationProperties initialization,
        // its static block reads MessageProperties.instance and conversationId, which are already
        // assigned at this point, so the circular reference sees no nulls.
        candidateRelation = new io.objectbox.relation.RelationInfo(instance, CandidateEntityInfo.instance, candidateId, new io.objectbox.internal.ToOneGetter<TrMessage>() {
            @Override
            public ToOne<TrCandidate> getToOne(TrMessage object) {
                return object.candidate;
            }
        });
        conversationRelation = new io.objectbox.relation.RelationInfo(instance, ConversationProperties.instance, conversationId, new io.objectbox.internal.ToOneGetter<TrMessage>() {
            @Override
            public ToOne<TrConversation> getToOne(TrMessage object) {
                return object.conversation;
            }
        });
    }

    /**
     * Gives ObjectBox an entity's id through getObjectId, the accessor for the primary-key
     * property objectId.
     */
    static final class MessageIdGetter implements io.objectbox.internal.IdGetter<TrMessage> {
        @Override
        public long getId(TrMessage object) {
            return object.getObjectId();
        }
    }
}
