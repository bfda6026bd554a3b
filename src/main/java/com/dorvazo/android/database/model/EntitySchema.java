/*
 * Produces the binary ObjectBox model for seven entities and hands it, together with each entity's
 * runtime descriptor, to a BoxStoreBuilder. buildSchemaBytes first sets the model-wide highest
 * entity, index and relation pairs, then calls one define method per entity. Each define method
 * opens an EntityBuilder, adds the entity pair, the property pairs with type codes, flags and
 * index pairs, and any to-many relations, then closes with entityDone. createModel wraps those
 * bytes and registers the matching EntityInfo instances, whose entity, property and relation
 * numbers must agree with the ones written here. Nothing is cached: each createModel call rebuilds
 * the bytes.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;

// Builds the flat ObjectBox model: one entity definition per stored class, with property ids and uids.
public class EntitySchema {

    /**
     * Writes TrCampaign with ten properties and two relations. Each property line chains the name
     * and type code, then the number and uid pair, then optional flags and an index pair.
     */
    private static void defineCampaign(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrCampaign");
        // The pair (2, 6202628299682661572L) reappears as the target of TrCandidate's campaigns
        // relation, and CampaignEntityInfo.getEntityId returns 2. The pair passed to lastPropertyId repeats the
        // highest property number below (11, the id property) with its uid. Every entity here
        // follows that rule.
        entityBuilder.id(2, 6202628299682661572L).lastPropertyId(11, 4667862885092101207L);
        entityBuilder.flags(1);
        // objectId is number 1 in every entity, with type 6 and flags 129; CampaignEntityInfo
        // declares it as the long.class id property.
        entityBuilder.property("objectId", 6).id(1, 8943752294133453380L).flags(129);
        // Property numbers must equal the third argument of the matching Property in
        // CampaignEntityInfo. For example, id is 11 both here and there. The pairs passed to indexId
        // share one numbering across all entities, from 2 to 13, and buildSchemaBytes repeats the
        // top one.
        entityBuilder.property("id", 9).id(11, 4667862885092101207L).flags(2048).indexId(8, 6710499331490038428L);
        entityBuilder.property("name", 9).id(3, 4877236394466359931L);
        entityBuilder.property("code", 9).id(4, 8207405067971917381L);
        entityBuilder.property("url", 9).id(5, 5515214559915640676L);
        // Type codes line up with the Java types in CampaignEntityInfo: 9 for its String fields,
        // 10 for Date, 5 for int and 6 for the long objectId.
        entityBuilder.property("created", 10).id(6, 6936543568630192679L);
        entityBuilder.property("lastSend", 10).id(7, 8780176658114689391L);
        // flags(4) accompanies each type-5 property in this file, and also the type-1 read
        // property in TrConversation.
        entityBuilder.property("responseCount", 5).id(8, 4568686029203453482L).flags(4);
        entityBuilder.property("sendCount", 5).id(9, 387011633393779392L).flags(4);
        entityBuilder.property("totalResponseTime", 5).id(10, 2224614293864657454L).flags(4);
        // The arguments are the name, the relation number and uid, then the target entity number
        // and uid. Here 5 and its uid repeat TrCandidate's entity pair, and 9 is the number
        // CampaignEntityInfo.candidatesRelation passes.
        entityBuilder.relation("candidates", 9, 615034110524583229L, 5, 4444728362766221496L);
        // Relation 10 targets entity 6, TrConversation, and matches conversationsRelation in
        // CampaignEntityInfo.
        entityBuilder.relation("conversations", 10, 5069396036430575786L, 6, 4604808538373948934L);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrCandidate with fifteen properties and the campaigns and tags relations.
     */
    private static void defineCandidate(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrCandidate");
        // Here the highest property is 17, availableChannels, so lastPropertyId repeats its pair rather than
        // the id's.
        entityBuilder.id(5, 4444728362766221496L).lastPropertyId(17, 3898763938915514920L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6529982862839256269L).flags(129);
        // The id string uses index pair 11 and flags 2048, the same flags every entity's id string
        // carries alongside its index pair.
        entityBuilder.property("id", 9).id(12, 4263716258041862592L).flags(2048).indexId(11, 4436437992446335874L);
        entityBuilder.property("firstName", 9).id(3, 804056285805602885L);
        entityBuilder.property("lastName", 9).id(4, 8484281473152193936L);
        entityBuilder.property("fullName", 9).id(15, 9196150002476850037L);
        entityBuilder.property("phoneNumber", 9).id(5, 6255079141556528755L);
        entityBuilder.property("jobTitle", 9).id(6, 7179878276267665821L);
        entityBuilder.property("channel", 9).id(16, 1271199116576410430L);
        // availableChannels and status are stored as type 9 strings, although TrCandidate holds
        // them as an ArrayList and a Status; the converters named in CandidateEntityInfo bridge
        // the two.
        entityBuilder.property("availableChannels", 9).id(17, 3898763938915514920L);
        entityBuilder.property("groups", 9).id(7, 6690784250178211077L);
        entityBuilder.property("status", 9).id(14, 6917301158781699187L);
        entityBuilder.property("created", 10).id(8, 3582984061395703530L);
        entityBuilder.property("responseCount", 5).id(9, 7760719576319880817L).flags(4);
        entityBuilder.property("sendCount", 5).id(10, 6539710631295642924L).flags(4);
        entityBuilder.property("totalResponseTime", 5).id(11, 4950539569265722852L).flags(4);
        entityBuilder.relation("campaigns", 11, 7202722626120640587L, 2, 6202628299682661572L);
        // Its target pair, 4 and its uid, is the entity pair defineTag writes for TrTag.
        entityBuilder.relation("tags", 15, 4566141314211385704L, 4, 5395592775885016884L);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrConversation with twenty-two properties, two of them to-one links, and no relation
     * entries of its own.
     */
    private static void defineConversation(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrConversation");
        // The lastPropertyId pair repeats 26, which is smsDisabled, the highest number here.
        entityBuilder.id(6, 4604808538373948934L).lastPropertyId(26, 8663618561787011483L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 2079926501025152741L).flags(129);
        entityBuilder.property("id", 9).id(22, 5783584551174121142L).flags(2048).indexId(12, 6826524599939563963L);
        entityBuilder.property("campaignName", 9).id(3, 8383232801449697921L);
        // Numbers jump around here (22, 3, 19, 5), so call order does not follow number order, and
        // numbers 2, 7, 18 and 25 are unused in this entity.
        entityBuilder.property("candId", 9).id(19, 8506184756406649498L);
        entityBuilder.property("candidateName", 9).id(5, 6240555726863693724L);
        entityBuilder.property("candidateOrCampaign", 9).id(6, 992642707908867584L);
        entityBuilder.property("custId", 9).id(20, 279490485777538139L);
        entityBuilder.property("lastMessageId", 9).id(8, 88672197791830999L);
        entityBuilder.property("lastMessageText", 9).id(9, 2276282872142449213L);
        entityBuilder.property("phoneNumber", 9).id(10, 1119469458494142697L);
        entityBuilder.property("threadType", 9).id(11, 9124031950908451934L);
        // timeId is the only non-id string property with its own pair passed to indexId, here (6,
        // 8442223422764229254L).
        entityBuilder.property("timeId", 9).id(12, 8685716119847432258L).flags(2048).indexId(6, 8442223422764229254L);
        entityBuilder.property("userFirstName", 9).id(13, 7874448273984778521L);
        entityBuilder.property("userLastName", 9).id(14, 8100972317123901003L);
        entityBuilder.property("userName", 9).id(15, 2750175876691218949L);
        entityBuilder.property("jobName", 9).id(23, 5686838375598778056L);
        entityBuilder.property("lastMessageTime", 10).id(16, 4060724397327697787L);
        // read is type 1 with flags 4, while whatsAppEnabled and smsDisabled are type 1 with flags
        // 2; the flag value is the only difference among the three.
        entityBuilder.property("read", 1).id(17, 8596008833914764565L).flags(4);
        entityBuilder.property("whatsAppEnabled", 1).id(24, 6984624144485906566L).flags(2);
        entityBuilder.property("smsDisabled", 1).id(26, 8663618561787011483L).flags(2);
        // This is a to-one link: the four-argument form adds the target entity name and a field
        // name, campaign. Such links take type 11 and flags 1548 in both TrConversation and
        // TrMessage.
        entityBuilder.property("campaignId", "TrCampaign", "campaign", 11).id(21, 7012562843587647403L).flags(1548).indexId(2, 1465291400105295869L);
        // CandidateEntityInfo's conversations backlink reads this link from the other side,
        // through ConversationProperties.candidateId and the candidate ToOne field.
        entityBuilder.property("candidateId", "TrCandidate", "candidate", 11).id(4, 7272800302793928173L).flags(1548).indexId(3, 6312656505291402226L);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrMessage with twenty-four properties, two of them to-one links, to TrCandidate and
     * TrConversation.
     */
    private static void defineMessage(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrMessage");
        // lastPropertyId repeats threadId's pair, 25, which is the highest property number in
        // TrMessage even though threadId is listed third.
        entityBuilder.id(7, 8845122554050602884L).lastPropertyId(25, 2834078703396485901L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7207409713361556137L).flags(129);
        entityBuilder.property("id", 9).id(24, 2483458580132717458L).flags(2048).indexId(13, 6124466020895016380L);
        entityBuilder.property("threadId", 9).id(25, 2834078703396485901L);
        entityBuilder.property("messageText", 9).id(3, 8057713299153976305L);
        entityBuilder.property("userFirstName", 9).id(4, 8952538386692023609L);
        entityBuilder.property("userLastName", 9).id(5, 4917498849662195064L);
        entityBuilder.property("userName", 9).id(6, 3065082490949086114L);
        entityBuilder.property("phoneNumber", 9).id(7, 3108781061944063334L);
        entityBuilder.property("candId", 9).id(22, 5410928896555266825L);
        entityBuilder.property("candidateName", 9).id(9, 526181623607702384L);
        entityBuilder.property("dataType", 9).id(10, 2740009568147805583L);
        entityBuilder.property("errorMessage", 9).id(11, 3722653795114277938L);
        entityBuilder.property("mediaUrl", 9).id(12, 8375521229815928433L);
        entityBuilder.property("mode", 9).id(13, 3676033474144255425L);
        entityBuilder.property("sentVia", 9).id(14, 3774863251306616648L);
        entityBuilder.property("status", 9).id(15, 5578698650963441631L);
        entityBuilder.property("callStatus", 9).id(16, 340065333651944415L);
        entityBuilder.property("campaignName", 9).id(17, 1440573430386553611L);
        entityBuilder.property("voicemailUrl", 9).id(18, 1239075152304854766L);
        entityBuilder.property("time", 10).id(19, 1317959427337246636L);
        entityBuilder.property("linkClicked", 10).id(20, 70108048073349689L);
        entityBuilder.property("type", 5).id(21, 2626274943176769255L).flags(4);
        // Index pairs 4 and 5 follow the conversation links' 2 and 3. This candidateId is the link
        // the messages backlink in CandidateEntityInfo walks.
        entityBuilder.property("candidateId", "TrCandidate", "candidate", 11).id(8, 1294059025366714366L).flags(1548).indexId(4, 5766076806632424443L);
        // The second link targets TrConversation, entity 6, by name, with the field name
        // conversation.
        entityBuilder.property("conversationId", "TrConversation", "conversation", 11).id(23, 2849241234087218548L).flags(1548).indexId(5, 2735064259546758677L);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrStatistic with fifty-two properties and no relations. Apart from objectId, id, week
     * and created, each property is type 5 with flags 4, numbered 5 to 52 in call order.
     */
    private static void defineStatistic(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrStatistic");
        // The highest property number, 53, belongs to id, not to the last listed property, so lastPropertyId
        // repeats id's pair.
        entityBuilder.id(3, 2205971958713100490L).lastPropertyId(53, 8723154034866564234L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5678201383227399241L).flags(129);
        entityBuilder.property("id", 9).id(53, 8723154034866564234L).flags(2048).indexId(9, 2768822321267675701L);
        entityBuilder.property("week", 9).id(3, 3852468243778884784L);
        entityBuilder.property("created", 10).id(4, 5963678551634383774L);
        entityBuilder.property("runningTotalClickables", 5).id(5, 72336252216078308L).flags(4);
        entityBuilder.property("runningTotalClicks", 5).id(6, 2956464826918208803L).flags(4);
        entityBuilder.property("runningTotalClickTime", 5).id(7, 1594228895266144826L).flags(4);
        entityBuilder.property("runningTotalDoNotText", 5).id(8, 1676086444825830643L).flags(4);
        entityBuilder.property("runningTotalDoNotTextTime", 5).id(9, 7611644577954805717L).flags(4);
        entityBuilder.property("runningTotalMessageReceive", 5).id(10, 2570450824662736454L).flags(4);
        entityBuilder.property("runningTotalMessageReceiveTime", 5).id(11, 241372867241516914L).flags(4);
        entityBuilder.property("runningTotalMessageSend", 5).id(12, 1344001651362669319L).flags(4);
        entityBuilder.property("runningTotalPhoneCalls", 5).id(13, 3708418066836682576L).flags(4);
        entityBuilder.property("runningTotalPhoneCallTime", 5).id(14, 3317377105809061546L).flags(4);
        entityBuilder.property("runningTotalResponse", 5).id(15, 7026274059717332536L).flags(4);
        entityBuilder.property("runningTotalResponseTimeV2", 5).id(16, 1188431192241034729L).flags(4);
        entityBuilder.property("runningUniqueClickables", 5).id(17, 7641328405227477958L).flags(4);
        entityBuilder.property("runningUniqueClicks", 5).id(18, 3977710489293954595L).flags(4);
        entityBuilder.property("runningUniqueClickTime", 5).id(19, 6688418696625670383L).flags(4);
        entityBuilder.property("runningUniqueDoNotText", 5).id(20, 6026938488131238187L).flags(4);
        entityBuilder.property("runningUniqueDoNotTextTime", 5).id(21, 1851808789456189211L).flags(4);
        entityBuilder.property("runningUniqueMessageReceive", 5).id(22, 8756206227994698089L).flags(4);
        entityBuilder.property("runningUniqueMessageReceiveTime", 5).id(23, 3404716883903115743L).flags(4);
        entityBuilder.property("runningUniqueMessageSend", 5).id(24, 2962792811474908277L).flags(4);
        entityBuilder.property("runningUniquePhoneCalls", 5).id(25, 2677350138410622881L).flags(4);
        entityBuilder.property("runningUniquePhoneCallTime", 5).id(26, 7442330378961209714L).flags(4);
        entityBuilder.property("runningUniqueResponse", 5).id(27, 246902353351393686L).flags(4);
        entityBuilder.property("runningUniqueResponseTime", 5).id(28, 3382225613851586347L).flags(4);
        entityBuilder.property("totalClickables", 5).id(29, 6280069669077030590L).flags(4);
        entityBuilder.property("totalClicks", 5).id(30, 7581625876381041972L).flags(4);
        entityBuilder.property("totalClickTime", 5).id(31, 1706629374489541596L).flags(4);
        entityBuilder.property("totalDoNotText", 5).id(32, 1897698730669450815L).flags(4);
        entityBuilder.property("totalDoNotTextTime", 5).id(33, 6551820675302276227L).flags(4);
        entityBuilder.property("totalMessageReceive", 5).id(34, 3886022855821573985L).flags(4);
        entityBuilder.property("totalMessageReceiveTime", 5).id(35, 6353441301869613768L).flags(4);
        entityBuilder.property("totalMessageSend", 5).id(36, 2682670134712341918L).flags(4);
        entityBuilder.property("totalPhoneCalls", 5).id(37, 8170401513847467103L).flags(4);
        entityBuilder.property("totalPhoneCallTime", 5).id(38, 6161562970145526705L).flags(4);
        entityBuilder.property("totalResponse", 5).id(39, 4075360940405150770L).flags(4);
        entityBuilder.property("totalResponseTimeV2", 5).id(40, 7977397967355739693L).flags(4);
        entityBuilder.property("uniqueClickables", 5).id(41, 5667889781185996907L).flags(4);
        entityBuilder.property("uniqueClicks", 5).id(42, 4505814278270840851L).flags(4);
        entityBuilder.property("uniqueClickTime", 5).id(43, 7036662241196437185L).flags(4);
        entityBuilder.property("uniqueDoNotText", 5).id(44, 8316398260587537494L).flags(4);
        entityBuilder.property("uniqueDoNotTextTime", 5).id(45, 95980912215479660L).flags(4);
        entityBuilder.property("uniqueMessageReceive", 5).id(46, 3773406506349892202L).flags(4);
        entityBuilder.property("uniqueMessageReceiveTime", 5).id(47, 3444200575337095181L).flags(4);
        entityBuilder.property("uniqueMessageSend", 5).id(48, 2119638552943608499L).flags(4);
        entityBuilder.property("uniquePhoneCalls", 5).id(49, 5415638741934713931L).flags(4);
        entityBuilder.property("uniquePhoneCallTime", 5).id(50, 6780188148429058969L).flags(4);
        entityBuilder.property("uniqueResponse", 5).id(51, 992036812434946551L).flags(4);
        entityBuilder.property("uniqueResponseTime", 5).id(52, 6445479622803012844L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrTag with six properties and one relation back to TrCandidate.
     */
    private static void defineTag(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrTag");
        // Here lastPropertyId repeats id's pair, 7, the highest of the numbers 1 and 3 to 7.
        entityBuilder.id(4, 5395592775885016884L).lastPropertyId(7, 1171962043636392417L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 833174685477834389L).flags(129);
        entityBuilder.property("id", 9).id(7, 1171962043636392417L).flags(2048).indexId(10, 8285379549522947972L);
        entityBuilder.property("name", 9).id(3, 5829295718778847934L);
        entityBuilder.property("userName", 9).id(4, 1330873869022325833L);
        entityBuilder.property("count", 5).id(5, 4979338777877069177L).flags(4);
        entityBuilder.property("sortOrder", 5).id(6, 3466975636975263066L).flags(4);
        // Relation 14 targets entity 5, TrCandidate, while TrCandidate's own tags relation 15 runs
        // the other way; the two are separate entries with their own numbers and uids.
        entityBuilder.relation("candidates", 14, 6407404988313351642L, 5, 4444728362766221496L);
        entityBuilder.entityDone();
    }

    /**
     * Writes TrTemplate, entity 1, with eight properties and no relations; it is both the first
     * entity defined and the first registered in createModel.
     */
    private static void defineTemplate(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("TrTemplate");
        // The lastPropertyId pair repeats integrationCode's 9, which is both the last property
        // listed and the highest number.
        entityBuilder.id(1, 5374859280265451194L).lastPropertyId(9, 3092056116267025854L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5947956999386798946L).flags(129);
        entityBuilder.property("id", 9).id(8, 2025259867611130572L).flags(2048).indexId(7, 6269549196393526444L);
        entityBuilder.property("customerId", 9).id(3, 5883475727570836889L);
        entityBuilder.property("userName", 9).id(4, 3786442727458527309L);
        entityBuilder.property("name", 9).id(5, 320023130077589387L);
        entityBuilder.property("text", 9).id(6, 2193752132752681531L);
        entityBuilder.property("time", 10).id(7, 3591688688464322681L);
        entityBuilder.property("integrationCode", 9).id(9, 3092056116267025854L);
        entityBuilder.entityDone();
    }

    /**
     * Each call builds the model bytes afresh and returns a new builder. The caller still has to
     * configure and build that builder to open a store.
     */
    public static BoxStoreBuilder createModel() {
        BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(buildSchemaBytes());
        // Entities are registered in entity-number order, 1 to 7, the same order as the define
        // calls in buildSchemaBytes. A new entity needs both a define method and a line here.
        boxStoreBuilder.entity(TrTemplateInfo.instance);
        boxStoreBuilder.entity(CampaignEntityInfo.instance);
        boxStoreBuilder.entity(StatisticInfo.instance);
        boxStoreBuilder.entity(TagInfo.instance);
        boxStoreBuilder.entity(CandidateEntityInfo.instance);
        boxStoreBuilder.entity(ConversationProperties.instance);
        boxStoreBuilder.entity(MessageProperties.instance);
        return boxStoreBuilder;
    }

    private static byte[] buildSchemaBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These three pairs each repeat the highest value of their kind: entity 7 (TrMessage), the
        // pair 13 passed to indexId on TrMessage's id, and relation 15 (TrCandidate tags). Giving a new
        // entity, property pair or relation a number above these leaves the matching line lower
        // than the model it describes.
        modelBuilder.lastEntityId(7, 8845122554050602884L);
        modelBuilder.lastIndexId(13, 6124466020895016380L);
        modelBuilder.lastRelationId(15, 4566141314211385704L);
        // Each define method opens its entity and closes it with entityDone before the next one
        // starts, so these calls must run one after another; entities are written in number order,
        // 1 to 7.
        defineTemplate(modelBuilder);
        defineCampaign(modelBuilder);
        defineStatistic(modelBuilder);
        defineTag(modelBuilder);
        defineCandidate(modelBuilder);
        defineConversation(modelBuilder);
        defineMessage(modelBuilder);
        // build returns the finished model as bytes, which createModel passes to the
        // BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
