/*
 * Shows the tags of one candidate, lets the user delete a tag on the server, and opens a screen to
 * add one. onCreateView looks the candidate up by id and setupViews builds the adapter and a view
 * model from the filters and candidate, then starts loading. refresh wires swipe-to-refresh, a
 * list observer and an idle-scroll listener. Each published list goes through updateTags, and the
 * adapter then calls onListUpdated, which restores scroll state and picks the data or no-data
 * layout. A pending removal is disposed on pause and stop.
 */
package com.dorvazo.android.views.fragments.candidates.tag;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvazo.android.R;
import com.dorvazo.android.adapter.TagAdapter;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.ServiceFactory;
import com.dorvazo.android.network.tags.TagService;
import com.dorvazo.android.views.activity.MainApplication;
import com.dorvazo.android.views.fragments.BaseFragment;

import app.ui.binding.MemberTagsBinding;
import app.candidates.CandidateCache;
import app.sync.model.SyncResult;
import app.response.status.StatusResponse;
import app.util.Utils;
import app.viewmodel.CandidateViewModelFactory;
import app.viewmodel.Refreshable;
import app.viewmodel.TagsForCandidateViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CandidateTagsFragment extends BaseFragment implements Refreshable,
        com.dorvazo.android.adapter.common.Refreshable {

    private RecyclerView tagsRecycler;
    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;
    private Parcelable layoutState;
    /**
     * Holds only the latest removal request, so starting a second removal replaces this handle.
     */
    private Disposable disposable;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TagService tagService;
    private String candidateId = "";
    private TagAdapter adapter;
    private MemberTagsBinding binding;
    private TrCandidate candidate;
    private TagsForCandidateViewModel viewModel;

    private void refreshTags() {
        viewModel.refresh();
    }

    private void updateTags(List<TrTag> tags) {
        // State read here, before the list is replaced, is handed back to the layout manager in
        // onListUpdated.
        layoutState = tagsRecycler.getLayoutManager().onSaveInstanceState();
        adapter.publishList(tags);
    }

    private void onTagClicked(View view) {
        // The delete control carries the tag id as its view tag. A control without one is ignored.
        if (view.getTag() != null)
            removeTag((String) view.getTag());
    }

    /**
     * Puts the add-tag screen in fragContainer and adds it to the back stack under its class name,
     * so going back returns to this list. The candidate id is passed through setEmployeeId.
     */
    private void openAddTagFragment(View view) {
        AddTagToCandidateFragment fragment = new AddTagToCandidateFragment();
        fragment.setEmployeeId(candidateId);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.addToBackStack(AddTagToCandidateFragment.class.getName());

        transaction.replace(R.id.fragContainer, fragment, AddTagToCandidateFragment.class.getName());
        transaction.commit();
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void loadMoreTags() {
        // Sends the last visible adapter position to the view model. refresh calls this each time
        // scrolling comes to rest.
        int position = ((LinearLayoutManager) tagsRecycler.getLayoutManager()).findLastVisibleItemPosition();
        viewModel.selectItem(position);
    }

    View.OnClickListener tagClickListener = view -> onTagClicked(view);
    View.OnClickListener addTagClickListener = view -> openAddTagFragment(view);
    View.OnClickListener backClickListener = view -> onBackClicked(view);

    private void removeTag(String tagId) {
        // Looks up the tag by id in the adapter and sends its name, not its id, to the server with
        // the candidate and customer ids. An id the adapter doesn't hold does nothing and shows no
        // spinner.
        TrTag tag = adapter.findById(tagId);
        if (tag == null) return;
        showProgress();
        String customerId = Utils.getCustomerId();
        disposable = tagService.removeCandidateTag(tag.getName(), "" + candidateId, customerId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<StatusResponse>() {
                    @Override
                    public void onSuccess(StatusResponse response) {
                        // The local store is changed only after the server succeeds. On error only
                        // the spinner is hidden and an error shown.
                        CandidateCache.removeTagFromCandidate(candidate, tag);
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showMessage(getString(R.string.error), e.getLocalizedMessage());
                    }
                });
    }

    private void setupViews(View view) {
        bindProgressBar(view, R.id.progress_wheel);
        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        tagService = new ServiceFactory().createTagService();
        ImageView imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(backClickListener);
        dataLayout = view.findViewById(R.id.lnrDataView);
        dataLayout.setVisibility(View.VISIBLE);
        noDataLayout = view.findViewById(R.id.lnrNoData);
        noDataLayout.setVisibility(View.GONE);
        adapter = new TagAdapter(activity, new ArrayList<>());
        adapter.setHasStableIds(true);
        adapter.setListener(this);
        adapter.setDeleteTagClickListener(tagClickListener);
        // ViewModelProviders keeps one view model per fragment, so the factory, with its filters
        // and candidate, is used only when none exists yet. resetLoaded and loadTags still run on
        // every view creation.
        viewModel = ViewModelProviders.of(this, new CandidateViewModelFactory(getFilters(), candidate)).get(TagsForCandidateViewModel.class);
        viewModel.setCallback(this);
        viewModel.resetLoaded();
        viewModel.loadTags();
        viewModel.getResult().observe(getViewLifecycleOwner(), result -> handleResult(result));

        tagsRecycler = view.findViewById(R.id.rcvMemberTags);
        tagsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tagsRecycler.setAdapter(adapter);

        // The spinner stays up until handleResult gets a nonzero code or a tag removal finishes.
        showProgress();
    }

    private void handleResult(SyncResult result) {
        // A result code of 0 leaves both the swipe indicator and the spinner running. Any other
        // code stops both.
        if (result.getCode() == 0) return;
        swipeRefreshLayout.setRefreshing(false);
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes any pending tag removal here and in onStop. The null check covers the case where
        // no removal ever started.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding supplies only the add-tag button. onCreateView has already found the other
        // views by id in setupViews.
        binding = MemberTagsBinding.bind(view);
        binding.fabAddTag.setOnClickListener(addTagClickListener);
    }

    public void setCandidateId(String employeeId) {
        this.candidateId = employeeId;
    }

    @Override
    public void refresh() {
        // The swipe gesture only calls viewModel.refresh. Paging and the idle-scroll hook are set
        // up below.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshTags());

        viewModel.getListData().observe(this, tags -> updateTags(tags));
        tagsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {

                    case RecyclerView.SCROLL_STATE_IDLE:
                        loadMoreTags();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        viewModel.refresh();
        // Requests page 0. The true flag is passed through as the view model defines it.
        viewModel.loadPage(0, true);
    }

    @Override
    public void onListUpdated() {
        // Puts back the layout state saved in updateTags. Then a null or empty list hides
        // lnrDataView and shows lnrNoData. For example, zero tags show the no-data layout.
        tagsRecycler.getLayoutManager().onRestoreInstanceState(layoutState);

        if (viewModel.getListData().getValue() == null || viewModel.getListData().getValue().isEmpty()) {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_candidate_tags, container, false);
        // setCandidateId must be called before the view is created, because the lookup happens
        // here and its result feeds the view model factory.
        candidate = CandidateCache.findCandidateById(candidateId);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer from refresh uses the fragment, not its view, as owner, so it would outlive
        // the view. Removing it here stops updateTags from touching a destroyed recycler.
        if (viewModel.getListData().hasObservers()) viewModel.getListData().removeObservers(this);
    }
}
