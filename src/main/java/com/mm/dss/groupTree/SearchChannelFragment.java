/*
 * Wires a search box and a result list to a SearchChannelsAdapter that newInstance hands in. Each
 * text edit reruns the adapter's search. A tap on a result either reports that channel at once or
 * toggles its tick. Whether the screen is in single select comes from the hosting
 * GroupListBaseActivity's group list adapter mode, which is read when the view is built and again
 * on every tap. The confirm button is hidden in single select; it gathers the ticked results, pops
 * this fragment and then reports them.
 */
package com.mm.dss.groupTree;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the tree's channels by name. In single select a tap reports the channel; otherwise taps
 * tick channels and the confirm button reports the ticked ones, back on the group list.
 */
public class SearchChannelFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {
    SearchChannelsAdapter mSearchChannelAdapter;
    private IOnSearchChannelListener listener;

    public static SearchChannelFragment newInstance(SearchChannelsAdapter adapter, IOnSearchChannelListener listener) {
        SearchChannelFragment fragment = new SearchChannelFragment();
        fragment.mSearchChannelAdapter = adapter;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Casts the host activity, so the fragment only works inside a GroupListBaseActivity; the mode
     * is read fresh on each call, so a later mode change applies to the next tap.
     */
    private boolean isSingleSelected() {
        return ((GroupListBaseActivity) getActivity()).groupListAdapter.getMode().isSingleSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_channel_fragment, container, false);
        ((EditText) view.findViewById(R.id.searchEdit)).addTextChangedListener(this);
        ListView searchList = (ListView) view.findViewById(R.id.searchList);
        searchList.setAdapter(mSearchChannelAdapter);
        searchList.setOnItemClickListener(this);
        View confirmBtn = view.findViewById(R.id.confirmBtn);
        confirmBtn.setVisibility(isSingleSelected() ? View.GONE : View.VISIBLE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChannelInfoExt> selected = new ArrayList<ChannelInfoExt>();
                // Only the rows of the current search count, so a channel ticked earlier but
                // filtered out by a later edit is left out.
                for (ChannelInfoExt channel : mSearchChannelAdapter.mSearchList) {
                    if (channel.isSelected()) {
                        selected.add(channel);
                    }
                }
                // The pop runs first, so the listener gets control with the group list showing
                // again.
                getFragmentManager().popBackStackImmediate();
                listener.onMultipleSelected(selected);
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelInfoExt channel = mSearchChannelAdapter.mSearchList.get(position);
        if (isSingleSelected()) {
            listener.onSingleSelected(channel);
        } else {
            // The flag lives on the channel object its ChannelNode holds, so a tick survives the
            // result list being rebuilt; the redraw makes getView show it.
            channel.setSelected(!channel.isSelected());
            mSearchChannelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means text of spaces alone searches for the empty string, which clears the
        // results.
        mSearchChannelAdapter.search(s.toString().trim());
    }
}
