/*
 * Shows a flattened, navigable slice of a tree of GroupListItem nodes in a list and keeps check
 * state on the nodes themselves. initData walks the tree once, caching every non-root node in
 * allsCache and indexing channels by id and favorites channels in a list. alls holds only the rows
 * on screen and is rebuilt by setExpandLevel, filterNode and the expand/collapse methods, each
 * followed by notifyDataSetChanged. setItemSelected spreads a check up to parents, down to
 * children and between a channel and its favorites copies through those indexes. getView binds
 * rows through the setItem* helpers, which consult AdapterMode and isEnable, and routes taps to
 * listeners, to expansion or to the zero-channel range dialog. alls starts empty, so nothing shows
 * until setExpandLevel or an expand call fills it.
 */
package com.mm.dss.groupTree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.dss.favorites.data.FavoritesChannel;
import com.mm.dss.groupTree.entity.DeviceInfo;
import com.mm.dss.groupTree.entity.DeviceNode;
import com.mm.dss.groupTree.entity.GroupListItem;
import com.mm.dss.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item types used here: 1 group, 2 device, 3 channel, 4 virtual group,
 * 5 favorites channel, 6 "return to root" entry.
 */
public class GroupListBaseAdapter extends BaseAdapter {
    /**
     * Row subviews, looked up once per inflated row in getView and stored as the row's tag so
     * recycled rows skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout rltItem;
        ImageView ivIcon;
        TextView tvText;
        ImageView ivExEc;
        CheckBox chbSelect;
        ImageView zeroIcon;
        ImageView zeroIconLine;
    }
    
    /**
     * Every node below the root in depth-first pre-order; the root itself is left out because
     * addItem only caches items with a parent. initData appends here without clearing, and only
     * clearData empties it.
     */
    private final List<GroupListItem> allsCache = new ArrayList<GroupListItem>();
    
    /**
     * Rows currently on screen, indexed by list position; getCount, getItem, getExpanded and
     * getView all read it.
     */
    private final List<GroupListItem> alls = new ArrayList<GroupListItem>();
    /**
     * Type 3 channels keyed by id, used to find the real channel behind a favorites copy; with
     * repeated ids the last one visited wins.
     */
    private final Map<String, GroupListItem> channelIndex = new HashMap<String, GroupListItem>();
    /**
     * All type 5 nodes, kept as a list and scanned by id because several copies may share one
     * channel id.
     */
    private final List<GroupListItem> favoritesChannelIndex = new ArrayList<GroupListItem>();
    private final Context con;
    private final LayoutInflater lif; 
    private IOnCheckBoxClick onCheckBoxClick;
    private IOnMultipleSelectItemClickListener onMultipleSelectItemClickListener;
    private IOnSingleSelectItemClickListener onSingleSelectItemClickListener;
    private IOnItemExpandStateChangeListener onItemExpandStateChangeListener;
    private IOnZeroChannelSelectClickListener onZeroChannelSelectClickListener;
    private Toast mBaseToast = null;
    /**
     * Root given to initData; whole-tree selection walks start here, and the return-to-root entry
     * shows its children.
     */
    GroupListItem rootItem = null;
    /**
     * Replaced wholesale by setMode; every visibility, enable and click rule reads it at the time
     * of use.
     */
    private AdapterMode mode = null;

    public GroupListBaseAdapter(Context context) {        
        this.con = context;
        this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        this.mode = new AdapterMode();
    }

    public void setOnCheckBoxClickListener(IOnCheckBoxClick lis) {
        this.onCheckBoxClick = lis;
    }

    public void setOnMultipleSelectItemClickListener(IOnMultipleSelectItemClickListener onItemClickListener) {
        this.onMultipleSelectItemClickListener = onItemClickListener;
    }

    public void setOnSingleSelectItemClickListener(
            IOnSingleSelectItemClickListener onSingleSelectItemClickListener) {
        this.onSingleSelectItemClickListener = onSingleSelectItemClickListener;
    }

    public void setOnItemExpandStateChangeListener(
            IOnItemExpandStateChangeListener onItemExpandStateChangeListener) {
        this.onItemExpandStateChangeListener = onItemExpandStateChangeListener;
    }
    
    public void setOnZeroChannelSelectClickListener(
            IOnZeroChannelSelectClickListener onZeroChannelSelectClickListener) {
        this.onZeroChannelSelectClickListener = onZeroChannelSelectClickListener;
    }

    /**
     * A null root is ignored and keeps the previous state. Both indexes are cleared before
     * rebuilding, but allsCache and alls are not.
     */
    public void initData(GroupListItem root) {
        if (root == null) return;
        this.rootItem = root;
        channelIndex.clear();
        favoritesChannelIndex.clear();
        addItem(rootItem);        
    }

    /**
     * Recursive pre-order walk that fills allsCache and the two indexes. It calls getChildren
     * without a null check, so every node must return a list.
     */
    private void addItem(GroupListItem item) {
        if (item == null) {
            return;
        }
        if (item.getParent() != null) {
            allsCache.add(item);
        }

        if (item.getType() == 5) {
            favoritesChannelIndex.add(item);
        } else if(item.getType() == 3) {
            channelIndex.put(item.getId(), item);
        }
        for (int i = 0; i < item.getChildren().size(); i++) {
            addItem(item.getChildren().get(i));
        }
    }

    public void setAllItemUnselected() {
        setItemUnselected(rootItem);
    }

    /**
     * Removes from its parent each channel whose id matches a favorites entry's channel id;
     * unknown ids are skipped. The channel stays in channelIndex and allsCache, and alls is not
     * rebuilt or notified.
     */
    public void filterChannels(List<FavoritesChannel> favoritesChannels) {
        for (FavoritesChannel favoritesChannel : favoritesChannels) {
            if (channelIndex.containsKey(favoritesChannel.getChannelId())) {
                GroupListItem channelItem = channelIndex.get(favoritesChannel.getChannelId());
                GroupListItem parentItem = channelItem.getParent();
                parentItem.remove(channelItem);
            }
        }
    }

    /**
     * Checks every type 3 channel whose id is in the list, going through the single-node
     * setItemSelected so parents and favorites copies follow.
     */
    public void setItemSelected(List<String> channelInfoExt) {
        setItemSelected(rootItem, channelInfoExt);
    }

    /**
     * Clears the check flag on root and all descendants directly, without the parent and favorites
     * propagation of setItemSelected; null children lists are tolerated here.
     */
    public void setItemUnselected(GroupListItem root) {
        if(root != null) {
            if(root.isSelected()) {
                root.setChecked(false);
            }

            if (root.getChildren() != null) {
                for (int i = 0; i < root.getChildren().size(); i++) {
                    setItemUnselected(root.getChildren().get(i));
                }
            }
        }        
    }

    private void setItemSelected(GroupListItem root, List<String> channelInfoExt) {
        if(root != null) {
            // Nodes already checked are skipped so their propagation is not run a second time.
            if(root.getType() == 3 && channelInfoExt.contains(root.getId()) && !root.isSelected()) {
                setItemSelected(root, true);
            }

            for (int i = 0; i < root.getChildren().size(); i++) {
                setItemSelected(root.getChildren().get(i), channelInfoExt);
            }
        }
    }

    /**
     * Only rows currently in alls are collapsed; hidden nodes keep their flag and nothing is
     * notified.
     */
    public void setAllUnExpanded() {
        for(int i = 0; i < alls.size(); i++) {
            if(alls.get(i).isExpanded()) {
                alls.get(i).setExpanded(false);
            }
        }
    }

    /**
     * Does nothing when the node already has the requested state. That early exit also ends the
     * mutual recursion between a channel and its favorites copies: a copy mirrors back to the
     * channel, which is already set and returns.
     */
    public void setItemSelected(GroupListItem node, boolean isChecked) {
        if(node.isSelected() != isChecked) {
            node.setChecked(isChecked);
            // For a channel or favorites copy, checking also checks the parent once every sibling
            // is checked, while unchecking always unchecks the parent. Example: a device with
            // three channels, two checked; checking the third finds all selected and checks the
            // device. The node must have a parent.
            if(node.getType() == 3 || node.getType() == 5) {
                if(isChecked) {
                    boolean ret = true;
                    List<GroupListItem> tempList = node.getParent().getChildren();
                    for(int i = 0; i < tempList.size(); i++) {
                        if(!tempList.get(i).isSelected()) {
                            ret = false;
                            break;
                        }
                    }
                    if(ret) {
                        node.getParent().setChecked(isChecked);
                    }
                } else {
                    node.getParent().setChecked(isChecked);
                }
                // Mirrors the change to the other representation: a favorites copy finds its
                // channel in channelIndex by id, and a channel scans favoritesChannelIndex for
                // every copy with its id.
                if(node.getType() == 5) {                    
                    GroupListItem groupListItem = channelIndex.get(node.getId());
                    if (groupListItem != null) {
                        setItemSelected(groupListItem, isChecked);
                    }
                } else {
                    for (GroupListItem item : favoritesChannelIndex) {
                        if (item.getId().equals(node.getId())) {
                            setItemSelected(item, isChecked);
                        }
                    }
                }
            } else if (node.getType() == 4) {                
                for(int i = 0; i < node.getChildren().size(); i++) {
                    GroupListItem childItem = node.getChildren().get(i);
                    if(isEnable(childItem)) {
                        childItem.setChecked(isChecked);
                        GroupListItem groupListItem = channelIndex.get(childItem.getId());
                        if (groupListItem != null) {
                            setItemSelected(groupListItem, isChecked);
                        }
                    }
                }
            } else {
                for(int i = 0; i < node.getChildren().size(); i++) {
                    GroupListItem childItem = node.getChildren().get(i);
                    if(isEnable(childItem)) {
                        childItem.setChecked(isChecked);
                    }
                    for (GroupListItem item : favoritesChannelIndex) {
                        if (item.getId().equals(childItem.getId())) {
                            setItemSelected(item, isChecked);
                        }
                    }
                }
            }
        }        
    }

    /**
     * Walks allsCache in tree order and returns only checked type 3 channels; favorites copies,
     * groups, devices and the root are left out.
     */
    public List<GroupListItem> getSeletedNodes() {
        List<GroupListItem> nodes = new ArrayList<GroupListItem>();           
        for(int i = 0; i < allsCache.size(); i++) {
            GroupListItem n = allsCache.get(i);
            if(n.isSelected()) {
                if(n.getType() == 3) {
                    nodes.add(n);
                }
            }            
        }
        return nodes;
    }

    /**
     * Rebuilds alls around n after its expanded flag was toggled. When expanded, it shows a
     * return-to-root row for level 3 and deeper, the parent if its level is above 0, n itself,
     * then n's children. Example: n at level 3 under a level 2 parent gives return row, parent, n,
     * children.
     */
    private void filterNode(GroupListItem n) {
        alls.clear();
        if(n.isExpanded()) {
            if (n.getLevel() >= 3) {
                // Synthetic type 6 row that is not part of the tree; its expanded flag drives the
                // background and expander rules when bound.
                GroupListItem item = new GroupListItem(6);
                item.setExpanded(true);
                alls.add(item);
            }
            if(n.getParent() != null && n.getParent().getLevel() > 0) {
                alls.add(n.getParent());
            }
            alls.add(n);
            List<GroupListItem> tempList = n.getChildren();
            for (GroupListItem item : tempList) {
                // Children are collapsed so the next tap on any of them expands it.
                item.setExpanded(false);
            }
            alls.addAll(tempList);
        } else {
            if(!n.isExpanded()) {
                if(n.getParent() != null && n.getParent().getLevel() == 0) {
                    alls.addAll(rootItem.getChildren());
                } else {
                    if (n.getParent() != null && n.getParent().getParent() != null && n.getParent().getParent().getLevel() > 0) {
                        if (n.getParent().getParent().getLevel() > 1) {
                            GroupListItem item = new GroupListItem(6);
                            item.setExpanded(true);
                            alls.add(item);
                        }
                        alls.add(n.getParent().getParent());
                    }
                    if (n.getParent() != null && n.getParent().getLevel() > 0) {
                        alls.add(n.getParent());
                    }
                    alls.addAll(n.getParent().getChildren());
                }
            }
        }
    }

    /**
     * Shows every cached node whose level is at most the given level, in tree order and collapsed.
     * Example: level 1 shows only the top-level nodes under the root.
     */
    public void setExpandLevel(int level) {
        alls.clear();
        
        for (int i = 0; i < allsCache.size(); i++) {
            GroupListItem n = allsCache.get(i);
            if (n != null) {
                if (n.getLevel() <= level) {
                    n.setExpanded(false);
                    alls.add(n);
                }
            }
        }
        
        this.notifyDataSetChanged();
    }

    /**
     * Returns false for positions past the end and for leaf rows other than the return row, true
     * otherwise. A leaf row of type 6 collapses every cached node and shows the children of
     * rootItem.
     */
    public boolean ExpandOrCollapse(int position) {
        if(position < alls.size()) {
            GroupListItem item = alls.get(position);
            if(item != null) {
                if(!item.isLeaf()) {
                    item.setExpanded(!item.isExpanded());
                    filterNode(item);
                } else {
                    if (item.getType() == 6) {
                        alls.clear();
                        for (int i = 0; i < allsCache.size(); i++) {
                            allsCache.get(i).setExpanded(false);
                        }
                        alls.addAll(rootItem.getChildren());
                    } else if (item.isLeaf()) {
                        return false;
                    }
                }
                this.notifyDataSetChanged();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same toggling as ExpandOrCollapse, used by row taps, but rebuilds the top level from the
     * parent of the first cached node; in pre-order that node is a direct child of the root, so
     * allsCache must not be empty here.
     */
    private void expandOrCollapseItem(int position) {
        if(position < alls.size()) {
            GroupListItem item = alls.get(position);
            if(item != null) {
                if (!item.isLeaf()) {
                    item.setExpanded(!item.isExpanded());
                    filterNode(item);
                } else {
                    if (item.getType() == 6) {
                        alls.clear();
                        for (int i = 0; i < allsCache.size(); i++) {
                            allsCache.get(i).setExpanded(false);
                        }
                        alls.addAll(allsCache.get(0).getParent().getChildren());
                    } else if (item.isLeaf()) {
                        return;
                    }
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Positions past the end report not expanded.
     */
    public boolean getExpanded(int position) {
        boolean expanded = false;
        if(position >= alls.size()) {
            expanded = false;
        } else {
            GroupListItem n = alls.get(position);
            expanded = n.isExpanded();
        }
        return expanded;
    }

    /**
     * Clears both row lists only; rootItem and the two indexes stay, and the list is not notified.
     */
    public void clearData() {
        alls.clear();
        allsCache.clear();
    }

    @Override
    public int getCount() {
        return alls.size();
    }
    
    /**
     * A node is disabled when offline and the mode disables offline nodes. With a right filter on,
     * channels and favorites need that right themselves, while devices and virtual groups need at
     * least one child holding it. Example: a device whose two channels hold right 1 on only one
     * stays enabled; one with no children is disabled. Types 1 and 6 pass the right checks.
     */
    protected boolean isEnable(GroupListItem item) {
        if (mode.isDisableOfflineNode() && item.isOffline()) {
            return false;
        }
        
        // right 1: live preview
        if (mode.isDisableNoLivePreviewRightNode()) {
            if ((item.getType() == 3) || (item.getType() == 5)){
                if (!item.hasRight(1L)) {
                    return false;
                }
            } else if (item.getType() == 2 || item.getType() == 4){
                boolean isAllChildrenNoLivePreviewRight = true;
                for (GroupListItem item1 : item.getChildren()) {
                    if (item1.hasRight(1L)) {
                        isAllChildrenNoLivePreviewRight = false;
                        break;
                    }
                }
                if (isAllChildrenNoLivePreviewRight) {
                    return false;
                }
            } 
            
        }
        // right 2: playback
        if (mode.isDisableNoPlayBackRightNode()) {
            if ((item.getType() == 3) || (item.getType() == 5)){
                if (!item.hasRight(2L)) {
                    return false;
                }
            } else if (item.getType() == 2 || item.getType() == 4){
                boolean isAllChildrenNoPlayBackRight = true;
                for (GroupListItem item1 : item.getChildren()) {
                    if (item1.hasRight(2L)) {
                        isAllChildrenNoPlayBackRight = false;
                        break;
                    }
                }
                if (isAllChildrenNoPlayBackRight) {
                    return false;
                }
            } 
            
        }
        return true;
    }

    @Override
    public Object getItem(int position) {
        // Past the end this returns Boolean false rather than null, so callers must check the type
        // before casting.
        return position >= alls.size() ? false : alls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever alls is rebuilt.
        return position;
    }

    /**
     * Groups and virtual groups get the group icon, and devices and channels switch to a disabled
     * variant when isEnable fails. Type 6 first falls to the default and is then overridden with
     * its own icon.
     */
    private void setItemNodeIcon(ViewHolder holder, GroupListItem item) {
        //node icon
        int iconId = 0;
        switch (item.getType()) {
            case 1:
            case 4:
                iconId = R.drawable.grouptree_group_selector;
                break;
            case 2:
                if (!isEnable(item)) {
                    iconId = R.drawable.list_body_device_d;
                } else {
                    iconId = R.drawable.grouptree_device_selector;
                }
                break;
            case 5:
            case 3:
                if (!isEnable(item)) {
                    iconId = R.drawable.list_body_camera_d;
                } else {
                    iconId = R.drawable.grouptree_camera_selector;
                }
                break;
            default:
                iconId = R.drawable.grouptree_group_selector;
        }
        holder.ivIcon.setBackgroundResource(iconId);

        if (item.getType() == 6) {
            holder.ivIcon.setBackgroundResource(R.drawable.grouptree_more_selector);
        }
    }

    private void setItemText(ViewHolder holder, GroupListItem item) {
        //node text
        if (item.getType() == 6) {
            // A trailing space is appended to every row label.
            holder.tvText.setText(con.getResources().getString(R.string.live_return_root) + " ");
        } else {
            holder.tvText.setText(item.getText() + " ");
        }
    }

    private void setItemTextColor(ViewHolder holder, GroupListItem item) {
        // Enabled nodes, plus level 1 virtual groups even when disabled, use the group text color;
        // everything else uses the device color.
        if ((isEnable(item)) || ((item.getType() == 4) && (item.getLevel() == 1))) {
            holder.tvText.setTextColor(con.getResources().getColorStateList(R.color.common_group_name_color));
        } else {
        	holder.tvText.setTextColor(con.getResources().getColorStateList(R.color.common_device_name_color));
        }
    }

    private void setItemExpandIcon(ViewHolder holder, GroupListItem item) {
        // The image is reset on every bind because rows are recycled. The expander only shows for
        // collapsed groups, virtual groups and return rows that have children.
        holder.ivExEc.setImageResource(R.drawable.open_content_selector);
        //node expanded icon
        if (item.getType() == 4 || item.getType() == 1
                || item.getType() == 6) {
            if (!item.isExpanded() && !item.isLeaf()) { //not expanded
                holder.ivExEc.setVisibility(View.VISIBLE);
            } else {
            	holder.ivExEc.setVisibility(View.GONE);
            }
        } else {
        	holder.ivExEc.setVisibility(View.GONE);
        }
    }

    private void setItemCheckBoxVisibility(ViewHolder holder, GroupListItem item) {
        // INVISIBLE keeps the checkbox's space so labels stay aligned. Devices show it only when
        // they have children and are enabled, other selectable types only when enabled, and
        // single-select mode hides every checkbox.
        if (item.getType() == 1 || item.getType() == 6) {
            holder.chbSelect.setVisibility(View.INVISIBLE);
        } else if (item.getType() == 2) {
            if(item.isLeaf()) {
                holder.chbSelect.setVisibility(android.view.View.INVISIBLE);
            } else {
                holder.chbSelect.setVisibility(android.view.View.VISIBLE);
            }
            if (!isEnable(item)) {
                holder.chbSelect.setVisibility(View.INVISIBLE);
            }
        } else {           
            if(!isEnable(item)) {
                holder.chbSelect.setVisibility(View.INVISIBLE);
            } else {
                holder.chbSelect.setVisibility(android.view.View.VISIBLE);
            }
        }
        if(mode.isSingleSelected()) {
            holder.chbSelect.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Must run after setItemCheckBoxVisibility, since the separator line copies the checkbox
     * visibility. Only enabled devices with zero encode 1 in zero-channel mode show the zero icon.
     */
    private void setItemZeroIcon(ViewHolder holder, GroupListItem item) {
        if (item.getType() == 2) {
            if (item.getZeroEncode() == 1 && mode.isZeroChannelMode()) {
                holder.zeroIcon.setVisibility(View.VISIBLE);
                int checkBoxMode = holder.chbSelect.getVisibility();
                if (checkBoxMode == View.VISIBLE) {
                    holder.zeroIconLine.setVisibility(View.VISIBLE);
                } else {
                    holder.zeroIconLine.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.zeroIcon.setVisibility(View.INVISIBLE);
                holder.zeroIconLine.setVisibility(View.INVISIBLE);
            }
            if (!isEnable(item)) {
                holder.zeroIcon.setVisibility(View.INVISIBLE);
                holder.zeroIconLine.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.zeroIcon.setVisibility(View.INVISIBLE);
            holder.zeroIconLine.setVisibility(View.INVISIBLE);
        }        
    }
    

    /**
     * allLevel is one past the level of the last row on screen. Example: last row at level 4 gives
     * 5, so an expanded level 2 row gets the device background (5 - 2 = 3) and an expanded level 3
     * row the channel one (5 - 3 = 2). Expanded level 1 and return rows take the group background
     * first. Needs alls to be non-empty, which holds inside getView.
     */
    private void setItemBackgroundColor(ViewHolder holder, GroupListItem item) {
        //node background
        int allLevel = (alls.get(alls.size() - 1).getLevel() + 1);
        if ((item.getType() == 6 || item.getLevel() == 1) && item.isExpanded()) {
            holder.rltItem.setBackgroundResource(R.drawable.common_group_selector);
        } else if ((allLevel - item.getLevel() == 3) && item.isExpanded()) {
            holder.rltItem.setBackgroundResource(R.drawable.common_device_selector);
        } else if ((allLevel - item.getLevel() == 2) && item.isExpanded()) {
            holder.rltItem.setBackgroundResource(R.drawable.common_channel_selector);
        } else {
            holder.rltItem.setBackgroundResource(R.drawable.common_list_selector);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = lif.inflate(R.layout.group_list_item, null);
                holder = new ViewHolder();
                holder.rltItem = (RelativeLayout) view.findViewById(R.id.group_item_rlt);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.tvText = (TextView) view.findViewById(R.id.tvText);
                holder.ivExEc = (ImageView) view.findViewById(R.id.ivExEc);
                holder.chbSelect = (CheckBox) view.findViewById(R.id.chbSelect);
                holder.zeroIcon = (ImageView) view.findViewById(R.id.zeroIcon);
                holder.zeroIconLine = (ImageView) view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The item is stored as a tag on each clickable view so the listeners read the row's
            // current item from the view.
            final GroupListItem item = alls.get(position);
            if (item != null) {
                holder.rltItem.setTag(item);
                holder.chbSelect.setTag(item);
                holder.chbSelect.setChecked(item.isSelected());
                holder.zeroIcon.setTag(item);
                setItemNodeIcon(holder, item);

                setItemText(holder, item);

                setItemTextColor(holder, item);

                setItemExpandIcon(holder, item);

                setItemCheckBoxVisibility(holder, item);
                
                setItemBackgroundColor(holder, item);
                
                setItemZeroIcon(holder, item);
            }

            // Listeners are replaced on every bind, so the captured position matches the current
            // row. In map device mode channels, favorites and devices whose info has type 5 are
            // selectable; otherwise only channels and favorites. Selectable rows that are enabled
            // go to the multi-select listener with the flipped state or to the single-select
            // listener; disabled ones do nothing. Other rows expand or collapse and report the new
            // state.
            holder.rltItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupListItem item = (GroupListItem) v.getTag();
                    boolean isSelectable = false;
                    if (mode.isMapDeviceMode()) {
                        if (item.getType() == 3 || item.getType() == 5) {
                            isSelectable = true;
                        } else if (item.getType() == 2) {
                        	// The cast requires a device's tree node to be a DeviceNode; a null
                        	// node leaves the device unselectable.
                        	DeviceNode deviceNode = (DeviceNode) item.getTreeNode();
                        	if (deviceNode != null) {
                        		DeviceInfo deviceInfo = deviceNode.getDeviceInfo();
                        		if (deviceInfo == null) {
                        			isSelectable = false;
                        		} else if (deviceInfo.getDevType() == 5) {
                        			isSelectable = true;
                        		} else {
                        			isSelectable = false;
                        		}
                        	}
                        	
                        }
                    } else {
                        if ((item.getType() == 3) || (item.getType() == 5)) {
                            isSelectable = true;
                        } else {
                            isSelectable = false;
                        }
                    }
                    
                    if (isSelectable) {
                        if (isEnable(item)) {
                            if(mode.isMultipleSelected()) {
                                if(onMultipleSelectItemClickListener != null) {
                                    onMultipleSelectItemClickListener.onMultipleSelectItemClick(item, item.isSelected() ? false
                                                                                                             : true,
                                                                                    position);
                                }
                            } else {
                                if(onSingleSelectItemClickListener != null) {
                                    onSingleSelectItemClickListener.onSingleSelectItemClick(item, position);
                                }
                            }
                            
                        }
                        
                    } else {
                        expandOrCollapseItem(position);
                        if (onItemExpandStateChangeListener != null) {
                            onItemExpandStateChangeListener.onItemExpandStateChange(position, item.isExpanded());
                        }
                    }
                }
            });
            
            // Only reports the node and the flipped state; the check itself is left to the
            // listener, which has no null check, so it must be set before rows can be tapped.
            holder.chbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupListItem n = (GroupListItem) v.getTag();
                    onCheckBoxClick.onCheckBoxClick(n, !n.isSelected(), position);
                }
            });
            
            // More than 16 children switches the dialog to ranges of 8, otherwise ranges of 4.
            holder.zeroIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupListItem n = (GroupListItem) v.getTag();
                    if (n != null) {
                        if (n.getChildren() != null && n.getChildren().size() > 16) {
                            showDialog(false, n);
                        } else {
                            showDialog(true, n);
                        }
                    }
                }
            });
            return view;
    }
    
    public void setMode(AdapterMode mode) {
        this.mode = mode;
    }
    
    public AdapterMode getMode() {
        return this.mode;
    }
    
    /**
     * One Toast is reused, so a quick second call replaces the text of the one on screen.
     */
    protected void showToast(String s) {
        if (mBaseToast == null) {
            mBaseToast = Toast.makeText(con, s, Toast.LENGTH_SHORT);
        } else {
            mBaseToast.setText(s);
        }
        mBaseToast.show();
    }

    /**
     * Builds labels for full ranges (up to 4 of 4 channels, or 4 of 8) plus one for a trailing
     * partial range that ends at the last child. Example: 6 children with few gives "1 - 4" and "3
     * - 6"; 20 without few gives "1 - 8", "9 - 16" and "13 - 20".
     */
    public void showDialog(boolean few, GroupListItem n) {
        AlertDialog.Builder builder = null;
        ArrayList<String> names = new ArrayList<String>();
        if (n.getChildren() == null || n.getChildren().size() < 4) {
            return;
        }      
        // ranges of 4 channels for few, of 8 otherwise; the last range ends at the last channel
        if (few) {
            if (n.getChildren().size() > 3) {
                String itemText = (n.getChildren().size() - 3) + " - " + n.getChildren().size();
                if(n.getChildren().size() >= 4) {
                    names.add(1  + " - " + 4);
                }
                if(n.getChildren().size() > 4 && n.getChildren().size() < 8) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 8) {
                    names.add(5  + " - " + 8);
                }
                if(n.getChildren().size() > 8 && n.getChildren().size() < 12) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 12) {
                    names.add(9  + " - " + 12);
                }
                if(n.getChildren().size() > 12 && n.getChildren().size() < 16) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 16) {
                    names.add(13  + " - " + 16);
                }
            }
        } else {
            if (n.getChildren().size() > 7)
            { 
                String itemText = (n.getChildren().size() - 7) + " - " + n.getChildren().size();
                if(n.getChildren().size() >= 8) {
                    names.add(1  + " - " + 8);
                }
                if(n.getChildren().size() > 8 && n.getChildren().size() < 16) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 16) {
                    names.add(9  + " - " + 16);
                }
                if(n.getChildren().size() > 16 && n.getChildren().size() < 24) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 24) {
                    names.add(17  + " - " + 24);
                }
                if(n.getChildren().size() > 24 && n.getChildren().size() < 32) {
                    names.add(itemText);
                }
                if(n.getChildren().size() >= 32) {
                    names.add(25  + " - " + 32);
                }
            } 
        }

        builder = new AlertDialog.Builder(con);
        BaseAdapter adapter = new ZeroChannelSelectDialogAdapter(con, names);

        DialogInterface.OnClickListener ol = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Turns the chosen row into a 1-based start, then pulls it back so the range ends
                // at the last child. Example: few, 6 children, row 1 gives start 5; 5 + 4 exceeds
                // 6, so start becomes 6 - 4 + 1 = 3, matching the "3 - 6" label.
                int separateNum = 8;
                int startIndex = 0;
                if (few) {
                    separateNum = 4;
                    startIndex = which * separateNum + 1;
                    if (startIndex + separateNum > n.getChildren().size()) {
                        startIndex = n.getChildren().size() - separateNum + 1;
                    }
                } else {
                    separateNum = 8;
                    startIndex = which * separateNum + 1;
                    if (startIndex + separateNum > n.getChildren().size()) {
                        startIndex = n.getChildren().size() - separateNum + 1;
                    }
                }
                
                // Reports the device, the 1-based start and the range size; with no listener set
                // the choice is dropped.
                if (onZeroChannelSelectClickListener != null) {
                    onZeroChannelSelectClickListener.onZeroChannelSelectClick(n, startIndex, separateNum);
                }
            }
        };

        builder.setAdapter(adapter, ol);
        builder.create();
        builder.show();
    }

}
