/*
 * Describes the TrConversation entity to ObjectBox: a shared instance, one Property per stored
 * field, a cursor factory, an id getter and three relations. Static fields initialize in text
 * order, so instance exists before each Property takes it as owner, and every Property exists
 * before the static block builds the relations from them. The getters hand ObjectBox these same
 * static objects. The relation to TrMessage is the reverse side of
 * MessageProperties.conversationRelation, and both rest on TrMessage.conversationId.
 */
package com.dorvazo.android.database.model;

import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

public final class ConversationProperties implements io.objectbox.EntityInfo<TrConversation> {
    public static final Class<TrConversation> entityClass = TrConversation.class;

    public static final io.objectbox.internal.CursorFactory<TrConversation> cursorFactory = new TrConversationCursor.ConversationCursorFactory();
    static final ConversationIdGetter idGetter = new ConversationIdGetter();
    /**
     * instance must stay above the Property fields: static initializers run top to bottom, so a
     * Property built before this line would receive a null owner.
     */
    public static final ConversationProperties instance = new ConversationProperties();

    /**
     * The second argument is the ordinal, equal to the property's index in allProperties; the
     * third is the model property id, which is separate (id has ordinal 1 but model id 22).
     * objectId is passed true and an explicit db name, and primaryKey points at it, so
     * getIdProperty returns it.
     */
    public static final io.objectbox.Property<TrConversation> objectId = new io.objectbox.Property<>(instance, 0, 1, Long.TYPE, "objectId", true, "objectId");
    public static final io.objectbox.Property<TrConversation> id = new io.objectbox.Property<>(instance, 1, 22, String.class, "id");
    public static final io.objectbox.Property<TrConversation> campaignName = new io.objectbox.Property<>(instance, 2, 3, String.class, "campaignName");
    public static final io.objectbox.Property<TrConversation> candId = new io.objectbox.Property<>(instance, 3, 19, String.class, "candId");
    public static final io.objectbox.Property<TrConversation> candidateName = new io.objectbox.Property<>(instance, 4, 5, String.class, "candidateName");
    public static final io.objectbox.Property<TrConversation> candidateOrCampaign = new io.objectbox.Property<>(instance, 5, 6, String.class, "candidateOrCampaign");
    public static final io.objectbox.Property<TrConversation> custId = new io.objectbox.Property<>(instance, 6, 20, String.class, "custId");
    public static final io.objectbox.Property<TrConversation> lastMessageId = new io.objectbox.Property<>(instance, 7, 8, String.class, "lastMessageId");
    public static final io.objectbox.Property<TrConversation> lastMessageText = new io.objectbox.Property<>(instance, 8, 9, String.class, "lastMessageText");
    public static final io.objectbox.Property<TrConversation> phoneNumber = new io.objectbox.Property<>(instance, 9, 10, String.class, "phoneNumber");
    public static final io.objectbox.Property<TrConversation> threadType = new io.objectbox.Property<>(instance, 10, 11, String.class, "threadType");
    public static final io.objectbox.Property<TrConversation> timeId = new io.objectbox.Property<>(instance, 11, 12, String.class, "timeId");
    public static final io.objectbox.Property<TrConversation> userFirstName = new io.objectbox.Property<>(instance, 12, 13, String.class, "userFirstName");
    public static final io.objectbox.Property<TrConversation> userLastName = new io.objectbox.Property<>(instance, 13, 14, String.class, "userLastName");
    public static final io.objectbox.Property<TrConversation> userName = new io.objectbox.Property<>(instance, 14, 15, String.class, "userName");
    public static final io.objectbox.Property<TrConversation> jobName = new io.objectbox.Property<>(instance, 15, 23, String.class, "jobName");
    public static final io.objectbox.Property<TrConversation> lastMessageTime = new io.objectbox.Property<>(instance, 16, 16, Date.class, "lastMessageTime");
    public static final io.objectbox.Property<TrConversation> read = new io.objectbox.Property<>(instance, 17, 17, Boolean.TYPE, "read");
    /**
     * whatsAppEnabled and smsDisabled are declared with the boxed Boolean class, while read above
     * uses the primitive Boolean.TYPE.
     */
    public static final io.objectbox.Property<TrConversation> whatsAppEnabled = new io.objectbox.Property<>(instance, 18, 24, Boolean.class, "whatsAppEnabled");
    public static final io.objectbox.Property<TrConversation> smsDisabled = new io.objectbox.Property<>(instance, 19, 26, Boolean.class, "smsDisabled");
    /**
     * campaignId and candidateId are the long columns that the static block passes to
     * campaignRelation and candidateRelation to hold the target ids; candidateId has ordinal 21
     * but model id 4.
     */
    public static final io.objectbox.Property<TrConversation> campaignId = new io.objectbox.Property<>(instance, 20, 21, Long.TYPE, "campaignId", true);
    public static final io.objectbox.Property<TrConversation> candidateId = new io.objectbox.Property<>(instance, 21, 4, Long.TYPE, "candidateId", true);
    /**
     * Lists the 22 properties in ordinal order, 0 to 21, so each property's ordinal is its index
     * here; getAllProperties returns this same array.
     */
    public static final io.objectbox.Property<TrConversation>[] allProperties = new io.objectbox.Property[]{objectId, id, campaignName, candId, candidateName, candidateOrCampaign, custId, lastMessageId, lastMessageText, phoneNumber, threadType, timeId, userFirstName, userLastName, userName, jobName, lastMessageTime, read, whatsAppEnabled, smsDisabled, campaignId, candidateId};
    public static final io.objectbox.Property<TrConversation> primaryKey = objectId;
    /**
     * These relation fields are blank finals, so the static block below must assign each of them
     * exactly once.
     */
    public static final io.objectbox.relation.RelationInfo<TrConversation, TrCampaign> campaignRelation;
    public static final io.objectbox.relation.RelationInfo<TrConversation, TrCandidate> candidateRelation;
    public static final io.objectbox.relation.RelationInfo<TrConversation, TrMessage> messagesRelation;

    @Override
    public String getEntityName() {
        return "TrConversation";
    }

    @Override
    public int getEntityId() {
        return 6;
    }

    @Override
    public io.objectbox.Property<TrConversation>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrConversation> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrConversation";
    }

    @Override
    public io.objectbox.internal.CursorFactory<TrConversation> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<TrConversation> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<TrConversation> getIdProperty() {
        return primaryKey;
    }

    static {
        // This block runs after every field initializer above, so instance, campaignId and
        // candidateId are already set; campaignRelation reaches the target through the campaign
        // ToOne with campaignId as its id column, and candidateRelation does the same through
        // candidate and candidateId.
        campaignRelation = new io.objectbox.relation.RelationInfo(instance, CampaignEntityInfo.instance, campaignId, new io.objectbox.internal.ToOneGetter<TrConversation>() {
            @Override
            public ToOne<TrCampaign> getToOne(TrConversation object) {
                return object.campaign;
            }
        });
        candidateRelation = new io.objectbox.relation.RelationInfo(instance, CandidateEntityInfo.instance, candidateId, new io.objectbox.internal.ToOneGetter<TrConversation>() {
            @Override
            public ToOne<TrCandidate> getToOne(TrConversation object) {
                return object.candidate;
            }
        });
        // messagesRelation is a to-many backlink: a conversation's messages list is resolved
        // through TrMessage.conversationId and each message's conversation ToOne. Reading
        // MessageProperties here can start that class's initialization, and its static block reads
        // ConversationProperties.instance back; that read sees a set value, because instance is
        // assigned before this block runs.
        messagesRelation = new io.objectbox.relation.RelationInfo(instance, MessageProperties.instance, new io.objectbox.internal.ToManyGetter<TrConversation>() {
            @Override
            public List<TrMessage> getToMany(TrConversation object) {
                return object.messages;
            }
        }, MessageProperties.conversationId, new io.objectbox.internal.ToOneGetter<TrMessage>() {
            @Override
            public ToOne<TrConversation> getToOne(TrMessage object) {
                return object.conversation;
            }
        });
    }

    /**
     * Reads an entity's id through getObjectId, the accessor for objectId, which is the property
     * declared as primary key.
     */
    static final class ConversationIdGetter implements io.objectbox.internal.IdGetter<TrConversation> {
        @Override
        public long getId(TrConversation object) {
            return object.getObjectId();
        }
    }
}
