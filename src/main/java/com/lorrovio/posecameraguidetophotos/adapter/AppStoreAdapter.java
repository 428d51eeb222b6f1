/*
 * Lists AppItem entries as cards that show a name and an icon. Tapping a card opens that item's
 * link through an ACTION_VIEW intent. One inflater is built from the constructor's context and
 * reused for every row. The RecyclerView overrides delegate to typed helpers, and those helpers do
 * the inflating and binding.
 */
package com.lorrovio.posecameraguidetophotos.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrovio.posecameraguidetophotos.R;
import com.lorrovio.posecameraguidetophotos.model.AppItem;

import java.util.ArrayList;

public class AppStoreAdapter extends RecyclerView.Adapter
{
	View inflatedView;
	LayoutInflater inflater;
	/**
	 * This empty list is replaced by the constructor's argument, which is kept by reference.
	 */
	ArrayList<AppItem> appItems= new ArrayList<AppItem>();
	Context context;
	
	public AppStoreAdapter(Context context,ArrayList<AppItem> items)
	{
		this.context=context;
		this.appItems=items;
		inflater=LayoutInflater.from(context);
	}
	
	public AppStoreViewHolder createAppViewHolder(ViewGroup parent,int viewType)
	{
        // Each call overwrites inflatedView, so the field only ever holds the row inflated most
        // recently.
        inflatedView=inflater.inflate(R.layout.list_appstore_main, parent, false);
        return new AppStoreViewHolder(inflatedView);
	}
	
	public void bindAppViewHolder(AppStoreViewHolder appViewHolder,int position)
	{
		appViewHolder.nameText.setText(appItems.get(position).getName());
		// A TextView only scrolls a marquee while it is selected, so this takes effect only if the
		// layout sets marquee ellipsizing.
		appViewHolder.nameText.setSelected(true);

		// The icon is loaded from the item's link and center-cropped, with the logo drawable shown
		// until it arrives.
		Glide.with(context).load(appItems.get(position).getIconLink())
                .asBitmap().centerCrop()
				.placeholder(R.drawable.logo).into(appViewHolder.logoImage);
	}
	
	class AppStoreViewHolder extends RecyclerView.ViewHolder
	{
		TextView nameText;
		ImageView logoImage;
		CardView cardView;
		
		public AppStoreViewHolder(View view) 
		{
			super(view);
			nameText=(TextView)view.findViewById(R.id.txtName);
			logoImage=(ImageView)view.findViewById(R.id.imgLogo);
			cardView=(CardView)view.findViewById(R.id.card_view);
			
			cardView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// The position is read when the click happens. If no installed activity
						// can handle the parsed Uri, the ActivityNotFoundException is caught and a
						// toast is shown instead of crashing.
						context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(appItems.get(getAdapterPosition()).getLink())));
					} catch (ActivityNotFoundException anfe) {
	                     Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
	                 }
					
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		
		return appItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAppViewHolder((AppStoreViewHolder)holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAppViewHolder(parent,viewType);
	}

}
