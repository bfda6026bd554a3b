/*
 * Describes the TrCandidate entity to ObjectBox: its class, cursor factory, id getter, fifteen
 * Property descriptors and four relations, registered through EntitySchema.createModel. Two of the
 * relations, campaigns and tags, are to-many lists stored under relation numbers 11 and 15 from
 * defineCandidate. The other two are backlinks with no number of their own: they find
 * conversations and messages by the candidateId to-one property on the other side. Two string
 * properties pass through converters, so the entity holds a list and a TrCandidate.Status while
 * the model stores strings.
 */
package com.dorvazo.android.database.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CandidateEntityInfo implements EntityInfo<TrCandidate> {
    public static final Class<TrCandidate> entityClass = TrCandidate.class;
    public static final CursorFactory<TrCandidate> cursorFactory = new TrCandidateCursor.CandidateCursorFactory();
    static final CandidateIdGetter idGetter = new CandidateIdGetter();
    /**
     * Declared before the Property and relation fields for the same initialization-order reason as
     * in CampaignEntityInfo: each of those fields passes instance, and campaignsRelation reaches
     * back into CampaignEntityInfo.
     */
    public static final CandidateEntityInfo instance = new CandidateEntityInfo();

    public static final Property<TrCandidate> objectIdProperty = new Property<>(instance, 0, 1, long.class, "objectId", true, "objectId");
    /**
     * The id string is property number 12, not 2. The third arguments follow the model numbers in
     * defineCandidate, while the second arguments simply count 0 to 14 in allProperties order.
     */
    public static final Property<TrCandidate> idProperty = new Property<>(instance, 1, 12, String.class, "id");
    public static final Property<TrCandidate> firstNameProperty = new Property<>(instance, 2, 3, String.class, "firstName");
    public static final Property<TrCandidate> lastNameProperty = new Property<>(instance, 3, 4, String.class, "lastName");
    /**
     * fullName takes number 15 while sitting at slot 4; slot order and number order differ, and
     * only the number has to match the model.
     */
    public static final Property<TrCandidate> fullNameProperty = new Property<>(instance, 4, 15, String.class, "fullName");
    public static final Property<TrCandidate> phoneNumberProperty = new Property<>(instance, 5, 5, String.class, "phoneNumber");
    public static final Property<TrCandidate> jobTitleProperty = new Property<>(instance, 6, 6, String.class, "jobTitle");
    public static final Property<TrCandidate> channelProperty = new Property<>(instance, 7, 16, String.class, "channel");
    /**
     * The extended constructor names a converter and the entity-side type: TrCandidate keeps an
     * ArrayList, and AvailableChannelsConverter turns it into the String the model stores under
     * number 17.
     */
    public static final Property<TrCandidate> availableChannelsProperty = new Property<>(instance, 8, 17, String.class, "availableChannels", false, "availableChannels", TrCandidate.AvailableChannelsConverter.class, ArrayList.class);
    public static final Property<TrCandidate> groupsProperty = new Property<>(instance, 9, 7, String.class, "groups");
    /**
     * status works the same way: StatusConverter maps a TrCandidate.Status to and from the string
     * stored as number 14.
     */
    public static final Property<TrCandidate> statusProperty = new Property<>(instance, 10, 14, String.class, "status", false, "status", TrCandidate.StatusConverter.class, TrCandidate.Status.class);
    public static final Property<TrCandidate> createdProperty = new Property<>(instance, 11, 8, Date.class, "created");
    public static final Property<TrCandidate> responseCountProperty = new Property<>(instance, 12, 9, int.class, "responseCount");
    public static final Property<TrCandidate> sendCountProperty = new Property<>(instance, 13, 10, int.class, "sendCount");
    public static final Property<TrCandidate> totalResponseTimeProperty = new Property<>(instance, 14, 11, int.class, "totalResponseTime");
    /**
     * The entries appear in slot order, so each Property's second argument is its index here;
     * status, slot 10, is the eleventh entry.
     */
    public static final Property<TrCandidate>[] allProperties = new Property[]{objectIdProperty, idProperty, firstNameProperty, lastNameProperty, fullNameProperty, phoneNumberProperty, jobTitleProperty, channelProperty, availableChannelsProperty, groupsProperty, statusProperty, createdProperty, responseCountProperty, sendCountProperty, totalResponseTimeProperty};
    public static final Property<TrCandidate> primaryKey = objectIdProperty;

    /**
     * Number 11 matches defineCandidate's campaigns relation, which targets entity 2.
     * CampaignEntityInfo.candidatesRelation is a separate relation, number 9, running in the other
     * direction.
     */
    public static final RelationInfo<TrCandidate, TrCampaign> campaignsRelation = new RelationInfo<>(instance, CampaignEntityInfo.instance, new ToManyGetter<TrCandidate>() {
        @Override
        public List<TrCampaign> getToMany(TrCandidate _entity) {
            return _entity.campaigns;
        }
    }, 11);

    /**
     * Number 15, the tags relation to entity 4, is also the value buildSchemaBytes passes to
     * lastRelationId.
     */
    public static final RelationInfo<TrCandidate, TrTag> tagsRelation = new RelationInfo<>(instance, TagInfo.instance, new ToManyGetter<TrCandidate>() {
        @Override
        public List<TrTag> getToMany(TrCandidate _entity) {
            return _entity.tags;
        }
    }, 15);

    // Backlink: conversations whose candidate relation points at this candidate.
    public static final RelationInfo<TrCandidate, TrConversation> conversationsRelation = new RelationInfo<>(instance, ConversationProperties.instance, new ToManyGetter<TrCandidate>() {
        @Override
        public List<TrConversation> getToMany(TrCandidate _entity) {
            return _entity.conversations;
        }
    }, ConversationProperties.candidateId, new ToOneGetter<TrConversation>() {
        // The backlink reads each conversation's candidate through this ToOne, paired with
        // ConversationProperties.candidateId. So it carries no relation number, and defineCandidate
        // declares none for it.
        @Override
        public ToOne<TrCandidate> getToOne(TrConversation _entity) {
            return _entity.candidate;
        }
    });

    // Backlink: messages whose candidate relation points at this candidate.
    public static final RelationInfo<TrCandidate, TrMessage> messagesRelation = new RelationInfo<>(instance, MessageProperties.instance, new ToManyGetter<TrCandidate>() {
        @Override
        public List<TrMessage> getToMany(TrCandidate _entity) {
            return _entity.messages;
        }
    }, MessageProperties.candidateId, new ToOneGetter<TrMessage>() {
        // This works the same way over MessageProperties.candidateId. Messages reach the candidate
        // through their own property, not through a conversation.
        @Override
        public ToOne<TrCandidate> getToOne(TrMessage _entity) {
            return _entity.candidate;
        }
    });

    @Override
    public String getEntityName() {
        return "TrCandidate";
    }

    @Override
    public int getEntityId() {
        // Matches the first number in defineCandidate's entity id pair, which is also the target
        // number of the candidates relations in defineCampaign and defineTag.
        return 5;
    }

    @Override
    public Property<TrCandidate>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrCandidate> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrCandidate";
    }

    @Override
    public CursorFactory<TrCandidate> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<TrCandidate> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<TrCandidate> getIdProperty() {
        return primaryKey;
    }

    static final class CandidateIdGetter implements IdGetter<TrCandidate> {
        @Override
        public long getId(TrCandidate object) {
            // Returns the long objectId that primaryKey describes.
            return object.getObjectId();
        }
    }
}
