/*
 * Static helpers over the tag and candidate boxes of the application's BoxStore. Single-tag
 * operations look up, replace, remove or link a tag to a candidate right away. The fetch methods
 * run a query of cached tags once, and on its result remove those and put the fetched list,
 * optionally relinking a candidate first. subscribeToTags instead keeps a live query open and
 * delivers each result on the main thread.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TagInfo;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    /**
     * Limits builder to tags in the given list whose id lies on the cursor's side. With a null or
     * empty cursor, builder comes back with no filter added.
     */
    private static QueryBuilder<TrTag> buildTagRangeQuery(CursorFilter query, List<TrTag> tags, QueryBuilder<TrTag> builder) {
        if(query.cursor != null && !query.cursor.equals("")) {
            // When tags holds exactly 40 entries, the range is also capped by one end of the list:
            // the first tag's id when ascending, the last tag's id when descending.
            if(tags.size() == 40) {
                String firstId = tags.get(0).getId();
                String lastId = tags.get(tags.size() - 1).getId();
                if(!query.descending) {
                    // Ids compare as strings, so "10" sorts before "9". For cursor "c" and first
                    // id "k", a listed tag with id "f" is kept and one with id "m" is dropped.
                    builder.filter(x -> x.getId().compareTo(query.cursor) >= 0
                            && x.getId().compareTo(firstId) <= 0
                            && tags.contains(x));
                } else {
                    builder.filter(x -> x.getId().compareTo(query.cursor) <= 0
                            && x.getId().compareTo(lastId) >= 0
                            && tags.contains(x));
                }
            } else {
                if(!query.descending) {
                    builder.filter(x -> x.getId().compareTo(query.cursor) >= 0 && tags.contains(x));
                } else {
                    builder.filter(x -> x.getId().compareTo(query.cursor) <= 0 && tags.contains(x));
                }
            }
        }
        return builder;
    }

    public static void removeTagByName(String name) {
        // The lookup runs before the transaction; only the first tag with that name is removed,
        // and no match removes nothing.
        var tags = tagBox().query().equal(TagInfo.name, name).build().find();
        MainApplication.getBoxStore().runInTx( () -> {
            if(!tags.isEmpty())
                tagBox().remove(tags.get(0));
        });

    }

    private static io.objectbox.Box<TrTag> tagBox() {
        return MainApplication.getBoxStore().boxFor(TrTag.class);
    }

    private static io.objectbox.Box<TrCandidate> candidateBox() {
        return MainApplication.getBoxStore().boxFor(TrCandidate.class);
    }

    private static List<TrTag> findTagsIn(List<TrTag> tags) {
        var box = MainApplication.getBoxStore().boxFor(TrTag.class);
        // Every stored tag is tested with tags.contains, so the result holds the stored entries
        // the list counts as equal.
        return box.query().filter(tags::contains).build().find();
    }

    public static TrTag findTagById(String id) {
        QueryBuilder<TrTag> builder = MainApplication.getBoxStore().boxFor(TrTag.class).query();
        builder.equal(TagInfo.id, id);
        var tags = builder.build().find();
        // If several tags share the id, only the first one found is returned.
        return !tags.isEmpty() ? tags.get(0) : null;
    }

    public static void saveTag(TrTag tag) {
        // The lookup uses the tag's own id, so a stored entry with the same id is removed before
        // tag is put.
        TrTag duplicate = findTagById(tag.getId());
        if(duplicate != null) {
            tagBox().remove(duplicate);
        }

        tagBox().put(tag);

    }

    public static void attachTagToCandidate(TrCandidate candidate, TrTag tag) {
        var tags = new ArrayList<TrTag>();
        tags.add(tag);
        // Stored copies equal to tag are collected first so they can be unlinked and removed
        // below; attaching both entities then lets their relation lists be read and changed.
        var existingTag = findTagsIn(tags);

        tagBox().attach(tag);
        candidateBox().attach(candidate);

        MainApplication.getBoxStore().runInTx(() -> {
            // Stored copies lose the candidate link, then tag gains it unless it is already
            // present, so no link is added twice.
            for (TrTag obj : existingTag) {
                obj.candidates.remove(candidate);
                candidate.tags.remove(obj);
            }
            if (!tag.containsCandidate(candidate)) {
                tag.candidates.add(candidate);
            }

            if (!candidate.hasTag(tag)) {
                candidate.tags.add(tag);
            }

            // Stored copies are removed before tag is put, leaving one entry for it that carries
            // the new links.
            tagBox().remove(existingTag);
            tagBox().put(tag);
            candidateBox().put(candidate);
        });
    }

    public static void fetchTags(List<TrTag> tags, CursorFilter query, FilterSet requestController) {
        QueryBuilder<TrTag> tagQuery = tagBox().query().orderDesc(TagInfo.id);
        // The query runs once; its result, the cached tags the cursor filter selects, is replaced
        // by the fetched list in one transaction.
        query.applyCursorFilter(tags, requestController.applyFilters(tagQuery))
            .build().subscribe().single().observer( cachedTags -> {
            Log.d(TagManager.class.getName(), "Fetched " + tags.size() + " tags.");
            Log.d(TagManager.class.getName(), "Found " + cachedTags.size() + " cached tags.");
            MainApplication.getBoxStore().runInTx( () -> {
                tagBox().remove(cachedTags);
                tagBox().put(tags);
            });
        });
    }

    public static void fetchTagsForCandidate(TrCandidate member, List<TrTag> tags, CursorFilter query, FilterSet requestController) {
        fetchAndSyncTags(member, tags, query, requestController, false);
    }

    public static void fetchAndSyncTags(TrCandidate member, List<TrTag> tags, CursorFilter query, FilterSet requestController, boolean resetTagState) {
        QueryBuilder<TrTag> tagQuery = tagBox().query().orderDesc(TagInfo.id);

        buildTagRangeQuery(query, tags, requestController.applyFilters(tagQuery))
            .build().subscribe().single().observer( cachedTags -> {

                // Link changes run in the observer once the single query result arrives; only the
                // writes below are inside the transaction.
                for (TrTag obj : cachedTags) {
                    obj.candidates.remove(member);
                    member.tags.remove(obj);
                }

                for (TrTag tag : tags) {
                    // With resetTagState true, a fetched tag is linked only when
                    // isBelongsToCandidate() holds and the link is missing; with it false, any
                    // missing link is added.
                    if (!resetTagState && !tag.containsCandidate(member) || resetTagState && tag.isBelongsToCandidate() && !tag.containsCandidate(member)) {
                        tag.candidates.add(member);
                    }

                    if (!resetTagState && !member.hasTag(tag) || resetTagState && tag.isBelongsToCandidate() && !member.hasTag(tag)) {
                        member.tags.add(tag);
                    }
                }

                Log.d(TagManager.class.getName(), "Fetched " + tags.size() + " tags for member: " + member.getId());
                Log.d(TagManager.class.getName(), "Found " + cachedTags.size() + " cached tags for member: " + member.getId());

                MainApplication.getBoxStore().runInTx( () -> {
                    tagBox().remove(cachedTags);
                    tagBox().put(tags);
                    candidateBox().put(member);
                });
        });
    }

    public static void updateCandidateTags(TrCandidate member, List<TrTag> tags) {
        // Runs synchronously, unlike the fetch methods: stored copies of the given tags are found,
        // unlinked from member, then replaced.
        var storedTags = findTagsIn(tags);

        for (TrTag obj : storedTags) {
            obj.candidates.remove(member);
            member.tags.remove(obj);
        }

        for (TrTag obj : tags) {
            MainApplication.getBoxStore().boxFor(TrTag.class).attach(obj);


            if(!obj.containsCandidate(member)) {
                obj.candidates.add(member);
            }

            if(!member.hasTag(obj)) {
                member.tags.add(obj);
            }
        }

        MainApplication.getBoxStore().runInTx( () -> {
            tagBox().remove(storedTags);
            tagBox().put(tags);
            candidateBox().put(member);
        });
    }

    public static DataSubscription subscribeToTags(FilterSet requestController, DataObserver<List<TrTag>> subscriber) {
        // Ordered by sortOrder, then by id descending among tags with equal sortOrder.
        QueryBuilder<TrTag> tagQuery = tagBox().query().order(TagInfo.sortOrder).orderDesc(TagInfo.id);

        // Without single(), the observer gets a new list each time the matching tags change, on
        // the main thread, until the returned subscription is cancelled.
        return requestController.applyFilters(tagQuery).build().subscribe().on(AndroidScheduler.mainThread()).observer(subscriber);
    }
}
