/*
 * Hosts a channel-selection screen made of a group-list fragment and a search fragment that swap
 * in one container. The list's tree is built on a background task from the global group tree plus
 * the saved favorites folders. Loading starts only when handler messages 1000 or 1007 arrive, and
 * message 1006 switches to search. Checkbox, search and selected-channel callbacks all change
 * selection through the shared adapter, with a limit of 32 selected channels. The adapter is then
 * refreshed and the fragment's selected-channel view is updated. A static flag records whether an
 * instance currently exists.
 */
package com.mm.dss.groupTree;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.mm.dss.common.baseclass.BaseActivity;
import com.mm.dss.favorites.data.FavoritesChannel;
import com.mm.dss.favorites.data.FavoritesDataService;
import com.mm.dss.favorites.data.FavoritesFolder;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.groupTree.entity.ChannelNode;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.groupTree.entity.GroupTreeNode;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for the group-list screens. Subclasses may override the two fragment factory
 * methods and leave the empty play and confirm callbacks as they are.
 */
public abstract class GroupListBaseActivity extends BaseActivity
        implements SelectedChannelsAdapter.IOnSelectedChannelsClick,
        IOnCheckBoxClick, IOnMultipleSelectItemClickListener,
        IOnSearchChannelListener, GroupTreeManager.INotificationListener, GroupListFragment.IGroupListFragmentListener {
    protected GroupListFragment groupListFragment = null;
    SearchChannelFragment searchChannelFragment = null;
    protected GroupListBaseAdapter groupListAdapter;

    /**
     * Static, so it is shared by every instance of every subclass. It is set true in onCreate and
     * false in onDestroy.
     */
    private static boolean IS_CREATED = false;
    public static boolean isCreated() {
        return IS_CREATED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(getClass().getSimpleName(), "-----onCreate  this =" + this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity);
        IS_CREATED = true;
        GroupTreeManager.getInstance().registerListener(this);
        initFragement();
        initData();
        searchChannelFragment = createSearchChannelFragment();
    }

    /**
     * Replaces whatever occupies the main container with the group list. It is not added to the
     * back stack, so it stays the bottom screen.
     */
    private void initFragement() {
        groupListFragment = createGroupListFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_frament, groupListFragment);
        ft.commit();
    }

    /**
     * Besides returning the fragment, this assigns groupListAdapter. An override must still assign
     * that field, because initData and every selection handler use it.
     */
    protected GroupListFragment createGroupListFragment() {
        groupListAdapter = new GroupListBaseAdapter(this);
        return GroupListFragment.newInstance(groupListAdapter);
    }



    /**
     * Passes this activity as the search fragment's listener, so search selections come back
     * through onSingleSelected and onMultipleSelected.
     */
    protected SearchChannelFragment createSearchChannelFragment() {
        SearchChannelsAdapter searchChannelsAdapter = new SearchChannelsAdapter(this);
        return SearchChannelFragment.newInstance(searchChannelsAdapter, this);
    }

    /**
     * Builds a three-level subtree: a type-4 root, one child per favorites folder, and one
     * grandchild per channel in that folder. For example, folders with 3 and 0 channels give a
     * root with two children, the first holding three items. Channel info is attached only when
     * the group tree knows the channel id; otherwise the item has none.
     */
    GroupListItem generateFavoritesListItem(){
        GroupTreeManager groupTreeManager = GroupTreeManager.getInstance();
        FavoritesDataService.FavoritesDataClient allData = FavoritesDataService.getInstance().createFavoritesDataClient();
        GroupListItem favoritesItem = new GroupListItem(getResources().getString(R.string.favorites_root_item_name));
        favoritesItem.setType(4);
        List<FavoritesFolder> folders = allData.getFolders();
        for(final FavoritesFolder folder: folders) {
            GroupListItem favoritesFolder = new GroupListItem(folder);
            favoritesFolder.setParent(favoritesItem);
            favoritesItem.add(favoritesFolder);
            List<FavoritesChannel> favoritesChannels = folder.getChannels();
            for(final FavoritesChannel channel : favoritesChannels){
                GroupListItem groupListItem = new GroupListItem(channel);
                ChannelNode channelNode = groupTreeManager.getChannelNodeByChannelId(channel.getChannelId());
                if (channelNode != null) {
                    groupListItem.setChannelInfo(channelNode.getChannelInfo());
                }
                groupListItem.setParent(favoritesFolder);
                favoritesFolder.add(groupListItem);
            }
        }
        return favoritesItem;
    }
    /**
     * Returns null while the group tree has no root node. Otherwise it returns an unnamed top item
     * whose first child is the favorites subtree. The root node's generated item is not added
     * itself; its children are placed directly after favorites.
     */
    protected GroupListItem createGroupListData() {
        GroupTreeManager groupTreeManager = GroupTreeManager.getInstance();
        GroupTreeNode rootNode = groupTreeManager.getRootNode();
        GroupListItem groupListItem = null;
        if (rootNode != null) {
            groupListItem = new GroupListItem();
            GroupListItem favoritesItem = generateFavoritesListItem();
            favoritesItem.setParent(groupListItem);
            groupListItem.add(favoritesItem);

            if (rootNode != null) {
                GroupListItem groupRootItem = rootNode.generateGroupListItem();
                groupListItem.add(groupRootItem.getChildren());
            }
        }
        return groupListItem;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData()
    {
        groupListAdapter.setOnCheckBoxClickListener(this);
    }

    /**
     * Cancelling the load task stops its onPostExecute from running, so it cannot touch the
     * fragment after the activity is gone.
     */
    @Override
    public void onDestroy() {
        Log.w(getClass().getSimpleName(), "-----onDestroy  this =" + this);
        super.onDestroy();
        GroupTreeManager.getInstance().unregisterListener(this);
        if (initTask != null) {
            initTask.cancel(true);
        }
        IS_CREATED = false;
    }

    @Override
    protected void onStop() {
        Log.w(getClass().getSimpleName(), "-----onStop  this =" + this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The loop reads item.isSelected() before setItemSelected changes it, so matching search
     * entries get the opposite of the item's old state. Matching compares the trimmed search id
     * with the item id, and every match is updated.
     */
    @Override
    public void onSelectedChannelsClick(GroupListItem item, boolean isChecked) {
        List<ChannelInfoExt> chinexts = searchChannelFragment.mSearchChannelAdapter.mSearchList;
        for(ChannelInfoExt channelInfoExt : chinexts){
            if(channelInfoExt.getSzId().trim().equals(item.getId())){
                channelInfoExt.setSelected(!item.isSelected());
            }
        }

        groupListAdapter.setItemSelected(item, isChecked);

        groupListAdapter.notifyDataSetChanged();
        groupListFragment.updateSelectChannels();
    }


    // IOnCheckBoxClick接口实现相关方法
    @Override
    public void onCheckBoxClick(
            GroupListItem groupListItem,
            boolean isChecked,
            int position) {
        // The limit is checked only when checking; unchecking goes straight to the toggle. A type
        // 2 or 4 container counts its unselected, enabled direct children, and a type 3 or 5 item
        // counts one. Any other type adds nothing beyond the current selection.
        if (isChecked) {
            int selChannelCount = 0;
            List<GroupListItem> selectedChannels = groupListAdapter.getSeletedNodes();
            if (groupListItem.getType() == 2 ||
                    groupListItem.getType() == 4) {
                List<GroupListItem> list = groupListItem.getChildren();
                for (GroupListItem e : list) {
                    if (!e.isSelected() && groupListAdapter.isEnable(e)) selChannelCount++;
                }
            } else if (groupListItem.getType() == 3 ||
                    groupListItem.getType() == 5) {
                selChannelCount++;
            }
            if (selectedChannels != null) selChannelCount += selectedChannels.size();
            // at most 32 channels can be selected
            if (selChannelCount > 32) {
                showToast(getString(R.string.select_channel_limit_tv));
                groupListAdapter.notifyDataSetChanged();
                return;
            }
        }
        // The toggle uses the item's current state, not isChecked.
        groupListAdapter.setItemSelected(groupListItem, !groupListItem.isSelected());
        groupListAdapter.notifyDataSetChanged();
        groupListFragment.updateSelectChannels();
    }

    /**
     * Makes message 1000 load the tree only once; message 1007 reloads it every time.
     */
    private boolean isLoaded = false;

    @Override
    public void onMultipleSelectItemClick(GroupListItem item, boolean isExpand, int position) {
        // Type-3 items never expand; any other type toggles expansion at its list position.
        if (item.getType() != 3) {
            groupListFragment.ExpandOrCollapseGoupList(position);
            groupListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSingleSelected(ChannelInfoExt channelInfoExt) {


    }

    @Override
    public void onMultipleSelected(List<ChannelInfoExt> channelInfoExts) {
        // All or nothing: with 20 selected, 12 incoming channels (total 32) are all selected,
        // while 13 are rejected with a toast and none of them are selected.
        if (groupListAdapter.getSeletedNodes().size() + channelInfoExts.size() <= 32 ) {
            List<String> channeList = new ArrayList<String>();
            for (ChannelInfoExt channelInfoExt : channelInfoExts) {
                channeList.add(channelInfoExt.getSzId().trim());
            }
            groupListAdapter.setItemSelected(channeList);
        } else {
            showToast(getString(R.string.select_channel_limit_tv));
        }
        groupListAdapter.notifyDataSetChanged();
        groupListFragment.updateSelectChannels();
    }

    @Override
    public void handlerMessage(Message msg) {
        super.handlerMessage(msg);
        // 1000 is the first load, 1006 opens search, and 1007 forces a reload. A running task is
        // cancelled before a new one starts, so an older result cannot overwrite the newer one.
        switch (msg.what) {
            case 1000:
                if (!isLoaded) {
                    if(initTask != null && initTask.getStatus() == AsyncTask.Status.RUNNING)
                        initTask.cancel(true);
                    initTask = new InitGroupListTask();
                    initTask.execute();
                    isLoaded = true;
                }
                break;

            case 1006:
                gotoSearchChannelFragment();
                break;

            case 1007:
            {
                if(initTask != null && initTask.getStatus() == AsyncTask.Status.RUNNING)
                    initTask.cancel(true);
                initTask = new InitGroupListTask();
                initTask.execute();
                isLoaded = true;
            }
            break;

            default:
                break;
        }
    }

    /**
     * createGroupListData runs off the UI thread; the pre- and post-execute steps run on the UI
     * thread and drive the fragment's progress indicator.
     */
    class InitGroupListTask extends AsyncTask<Void, Void, GroupListItem> {
        @Override
        protected GroupListItem doInBackground(Void... params) {
            return createGroupListData();
        }

        @Override
        protected void onPreExecute() {
            if(!groupListFragment.isWaitingProgressShowing()) {
                groupListFragment.showWaitingProgress(true);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(GroupListItem result) {
            // A null result, meaning no group tree root, leaves the adapter's old data in place.
            // The progress indicator is still hidden.
            if (result != null) {
                groupListAdapter.clearData();
                groupListAdapter.initData(result);
                groupListAdapter.setExpandLevel(1);
                groupListAdapter.notifyDataSetChanged();
            }
            groupListFragment.updateSelectChannels();
            groupListFragment.showWaitingProgress(false);
            super.onPostExecute(result);
        }
    }

    private InitGroupListTask initTask;
    /**
     * The transaction is added to the back stack, so Back returns to the group list instead of
     * closing the screen.
     */
    private void gotoSearchChannelFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_frament, searchChannelFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackPressed(){
        // Pops the search fragment first; the activity finishes only when the back stack is empty.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }

    @Override
    public void onReloadStart() {

    }

    @Override
    public void onReloadFinish(final boolean bSucced, final int errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onUpdate() {
        // runOnUiThread makes the fragment update run on the UI thread, whichever thread delivers
        // the notification.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupListFragment.updateSelectChannels();
            }
        });
    }

    @Override
    public void onPlayBtnClick() {

    }

    @Override
    public void onConfirmBtnClick() {

    }
}
