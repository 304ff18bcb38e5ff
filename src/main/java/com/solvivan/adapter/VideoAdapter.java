package com.solvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.model.Channel;
import com.solvivan.olav6byerezis.R;
import com.solvivan.olav6byerezis.VideoPlayActivity;
import com.solvivan.olav6byerezis.YtPlayActivity;
import com.squareup.picasso.Picasso;

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

/**
 * Shows videos in a TV grid. A click opens either the YouTube player or the generic video player.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Channel> channels;
    private TVGridView gridView;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared raw, so the cast relies on every holder coming from
        // createVideoViewHolder.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    // Constructor of the class
    public VideoAdapter(Context context, ArrayList<Channel> channels, TVGridView gridView) {

        // The list is kept by reference. Edits show only after a notify call.
        this.channels = channels;
        this.context = context;
        this.gridView = gridView;
    }

    // called when a new view holder is needed
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

        // infalte the layout and give back a viewholder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        // Unlike the other adapters, the layout is fixed to R.layout.row_item.
        VideoViewHolder viewHolder = new VideoAdapter.VideoViewHolder(view);
        return viewHolder;
    }

    // binding the data from out ArrayList to the views inside the viewholder
    public void bindViewHolder(VideoViewHolder holder, int position) {

        // get the data according to the position in the list
        final Channel channel = channels.get(position);

        // set the text

        holder.title.setText(channel.getTitle());

        // use Picasso to load the images and set them to an imageview
        Picasso.get().load(channel.getThumbnail())
                .placeholder(R.drawable.placeholder).into(holder.thumbnail);

        // Rows must be focusable for remote navigation. The listeners are rebound each time
        // because holders are recycled.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                gridView.a(v, hasFocus);
            }
        });


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getType() must not be null, because equals is called on it. Only the exact
                // lowercase "youtube" opens the YouTube player.
                if (channel.getType().equals("youtube")) {
                    final Intent playIntent = new Intent(context, YtPlayActivity.class);
                    playIntent.putExtra("id", channel.getVideoId());
                    context.startActivity(playIntent);
                } else {
                    final Intent playIntent = new Intent(context, VideoPlayActivity.class);
                    playIntent.putExtra("videoUrl", channel.getUrl());
                    context.startActivity(playIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount () {

        // return 0 if channels is null otherwise return the amount of items
        return (channels != null ? channels.size() : 0);
    }

    // this class hold the reference to all the views inside out layout
   class VideoViewHolder extends RecyclerView.ViewHolder {


        ImageView thumbnail;
        TextView title;
        LinearLayout root;


        // by getting a View as a parameter we can access the layout
        VideoViewHolder(View itemView) {

            // a mandatory call back, this is how the viewholder knows which view it's holding
            super(itemView);

            // use View.findViewById() to access the views inside.
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }
}
