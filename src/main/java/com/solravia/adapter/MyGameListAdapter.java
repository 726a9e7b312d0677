/*
 * List adapter for installed games in which at most one row at a time shows an expanded action
 * panel. Each row is built from a SoftSummary in gameList, with an ExpandViewHolder cached on the
 * view. A few shared listener instances find their target through view tags: the position on the
 * launch icon, the SoftSummary on the panel and its three buttons, and the holder on the header.
 * confirmDelete asks the user before ConfirmDeleteListener acts on a game.
 */
package com.solravia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.image.loader.util.ImageLoaderInit;
import com.solravia.soft.SoftSummary;
import com.solravia.util.AppUtils;
import com.youxibang.gameemulator.R;

import java.util.ArrayList;

public class MyGameListAdapter extends BaseAdapter{
	
	View expandedView = null;
	/**
	 * Position of the expanded row, or -1 for none. getView compares it with the list position, so
	 * it is a position, not a stable id.
	 */
	long expandedId = -1;
    ArrayList gameList = new ArrayList();
    Context context;
    DisplayImageOptions imageOptions = ImageLoaderInit.createOptions(R.drawable.icon_game, R.drawable.icon_game, R.drawable.icon_game);
    ListView listView;

    public MyGameListAdapter(Context context, View.OnClickListener qdClickListener,  ListView listView) {
        super();
        this.context = context;
        this.listView = listView;
    }

    /**
     * Field initializers run before the constructor body, and each listener holds this adapter so
     * it can reach gameList, expandedId and confirmDelete.
     */
    View.OnClickListener  qdClickListener = new GameLaunchClickListener(this);
    
    View.OnClickListener expandClickListener = new ExpandClickListener(this);
    
    View.OnClickListener actionClickListener = new ActionClickListener(this);
    
    /**
     * The context must be able to host a dialog, such as an Activity. Cancel goes to
     * DismissClickListener, and only the confirm button passes the game on.
     */
    void confirmDelete(SoftSummary game)
    {
    	 new AlertDialog.Builder(context)
         .setMessage(context.getString(R.string.alert_dialog_message))
         .setPositiveButton("确定", new ConfirmDeleteListener(this, game))
         .setNegativeButton("取消", new DismissClickListener(this))
         .show();
    }

    /**
     * Bounds-checked: any index outside 0 to size-1 returns null instead of throwing. getItem
     * relies on this.
     */
    public SoftSummary getItemAt(int index) {
        if (index >= 0 && index < gameList.size()) {
            return (SoftSummary) gameList.get(index);
        }
        return null;
    }

    /**
     * A null list is ignored and the old one kept. A non-null list is stored by reference, so
     * changes made later by the caller show up after the next notifyDataSetChanged.
     */
    public void setGames(ArrayList gameList) {
        if (gameList != null) {
            this.gameList = gameList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExpandViewHolder  viewHolder;
        // Inflated with a null parent, so the layout root's XML layout parameters are not applied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.layout_game_installed, null);

            viewHolder = new ExpandViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.gameicon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.gamename);
            viewHolder.launchIcon = (ImageView) convertView.findViewById(R.id.qdicon);
            viewHolder.kindIcon = (ImageView) convertView.findViewById(R.id.gamekind);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.gamesize);
            viewHolder.launchIcon.setOnClickListener(qdClickListener);
            viewHolder.expandIcon = (ImageView)convertView.findViewById(R.id.zkimg);
            viewHolder.headerView = convertView.findViewById(R.id.f_layout);
            viewHolder.expandView = convertView.findViewById(R.id.s_layout);
            viewHolder.detailButton  = convertView.findViewById(R.id.s_f_layout);
            viewHolder.shortcutButton  = convertView.findViewById(R.id.s_s_layout);
            viewHolder.deleteButton = convertView.findViewById(R.id.s_t_layout);
            // The holder is tagged on the header so the expand listener can reach this row's panel
            // and arrow from the clicked view.
            viewHolder.headerView.setTag(viewHolder);
            viewHolder.itemId = position;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpandViewHolder) convertView.getTag();
        }
        
        // Tags are reset on every bind, because a recycled view would otherwise point at the item
        // it showed before.
        viewHolder.launchIcon.setTag(position);
        // Not bounds-checked, so position must be below getCount().
        SoftSummary game = (SoftSummary) gameList.get(position);     
        viewHolder.expandView.setTag(game);
       
        String name = game.getSoftName();
        // Names over 14 characters are cut: a 20-character name becomes its first 14 characters
        // plus "...", 17 characters in all.
        if (game.getSoftName().length() > 14) {
            name = name.substring(0, 14) + "...";
        }
        viewHolder.nameText.setText(name);
        if ("FC".equals(game.getPlatform())) {
            viewHolder.kindIcon.setImageResource(R.drawable.fc);
        }
        else if ("GBA".equals(game.getPlatform())) {
            viewHolder.kindIcon.setImageResource(R.drawable.gba);
        }
        else if ("NDS".equals(game.getPlatform())) {
            viewHolder.kindIcon.setImageResource(R.drawable.nds);
        }
        else {
            viewHolder.kindIcon.setImageDrawable(null);
        }
        // apkSize must be a decimal string; Long.parseLong throws NumberFormatException otherwise.
        viewHolder.sizeText.setText(AppUtils.formatSize(Long.parseLong(game.getApkSize())));
        viewHolder.headerView.setOnClickListener(expandClickListener);
        viewHolder.detailButton.setTag(game);
        viewHolder.shortcutButton.setTag(game);
        viewHolder.deleteButton.setTag(game);
        viewHolder.detailButton.setOnClickListener(actionClickListener);
        viewHolder.deleteButton.setOnClickListener(actionClickListener);
        viewHolder.shortcutButton.setOnClickListener(actionClickListener);
        // Set again here because the value stored at inflation belongs to whatever position first
        // created this view.
        viewHolder.itemId = position;
        
        // Both states are set explicitly, because a recycled view may still show the panel of a
        // previously expanded row.
        if(expandedId==position)
        {
        	viewHolder.expandIcon.setImageResource(R.drawable.shouqi);
        	viewHolder.expandView.setVisibility(View.VISIBLE);
        }
        else
        {
        	viewHolder.expandIcon.setImageResource(R.drawable.zhankai);
        	viewHolder.expandView.setVisibility(View.GONE);
        }
        ImageLoaderInit.displayImage(game.getLogoUrl(), viewHolder.icon, imageOptions);
        return convertView;
    }
}
