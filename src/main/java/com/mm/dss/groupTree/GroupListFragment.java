/*
 * Needs newInstance, which stores the adapter in a field before onCreateView uses it; the default
 * constructor leaves the adapter null. The host must be a BaseActivity implementing
 * IOnMultipleSelectItemClickListener and SelectedChannelsAdapter.IOnSelectedChannelsClick, since
 * onCreateView and sendToActivity cast getActivity() to each.
 */
package com.mm.dss.groupTree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.mobile.R;

/**
 * Shows the group list, the selected channels (a tap unselects one) and a search entry
 * (message 1006); asks the activity to load the list (message 1000) when it starts.
 */
public class GroupListFragment extends BaseFragment {
    public interface IGroupListFragmentListener {
        void onPlayBtnClick();

        void onConfirmBtnClick();
    }

    private GroupListBaseAdapter groupListAdapter;
    private SelectedChannelsAdapter selectedChannelsAdapter;
    private View waitingProgress;

    /**
     * The adapter travels only in this field, not in the arguments Bundle, so a fragment the
     * system recreates gets none.
     */
    public static GroupListFragment newInstance(GroupListBaseAdapter adapter) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.groupListAdapter = adapter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        groupListAdapter.setOnMultipleSelectItemClickListener((IOnMultipleSelectItemClickListener) getActivity());
        ((ListView) view.findViewById(R.id.groupList)).setAdapter(groupListAdapter);
        selectedChannelsAdapter = new SelectedChannelsAdapter(getActivity(),
                (SelectedChannelsAdapter.IOnSelectedChannelsClick) getActivity());
        ListView selectedList = (ListView) view.findViewById(R.id.selectedList);
        selectedList.setAdapter(selectedChannelsAdapter);
        // The adapter handles its own row clicks.
        selectedList.setOnItemClickListener(selectedChannelsAdapter);
        waitingProgress = view.findViewById(R.id.waitingProgress);
        view.findViewById(R.id.searchEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToActivity(1006, null);
            }
        });
        // Fills the selected list from the adapter's current selection, so a recreated view shows
        // earlier picks.
        updateSelectChannels();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, including a return from another screen, so the activity is asked to
        // load each time.
        sendToActivity(1000, null);
    }

    public void updateSelectChannels() {
        // Before onCreateView there is no selected-list adapter, so the call does nothing then.
        if (selectedChannelsAdapter != null) {
            selectedChannelsAdapter.setChannels(groupListAdapter.getSeletedNodes());
        }
    }

    public void showWaitingProgress(boolean show) {
        // Must only be called after onCreateView, because waitingProgress is null before then.
        waitingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isWaitingProgressShowing() {
        return waitingProgress.getVisibility() == View.VISIBLE;
    }

    public void ExpandOrCollapseGoupList(int position) {
        groupListAdapter.ExpandOrCollapse(position);
    }
}
