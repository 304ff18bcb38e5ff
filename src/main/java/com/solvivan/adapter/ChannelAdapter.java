/*
 * Binds channel entries to grid cells, turns a tap into playback (sometimes after an interstitial
 * ad) and turns a long press into a favourite and report dialog. bindViewHolder wires each cell: a
 * click advances the shared ad counter in AdSettings and then calls playChannel, either directly
 * or from an ad callback. playChannel either sends an ACTION_VIEW intent to an installed external
 * player or opens YtPlayActivity with an extracted video id. When the chosen player is missing,
 * showDownloadDialog offers its store page instead. The long-press dialog reads and writes the
 * favourites table through the FavouriteDbHelper created in the constructor, and shows the add or
 * remove action according to what is already stored.
 */
package com.solvivan.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.consent.ads.AdConsentManager;
import com.solvivan.database.FavouriteDbHelper;
import com.solvivan.model.Favourite;
import com.solvivan.olav6byerezis.R;
import com.solvivan.olav6byerezis.ReportChannelActivity;
import com.solvivan.olav6byerezis.YtPlayActivity;
import com.solvivan.util.AdSettings;
import com.solvivan.util.NetworkUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

/**
 * Cells are ChannelViewHolder instances built from the layout id passed in, so that layout must
 * contain the image, text and rootLayout views.
 */
public class ChannelAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Favourite is used as the row model even for channels that are not stored as favourites; its
     * id is what the favourites table is checked against.
     */
    private ArrayList<Favourite> channels;
    private int layoutId;
    /**
     * One helper per adapter, created in the constructor and reused by every long-press dialog.
     */
    FavouriteDbHelper favourites;
    private TVGridView gridView;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ChannelViewHolder.
        bindViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    // Constructor of the class
    public ChannelAdapter(Context context, ArrayList<Favourite> channels, int resource, TVGridView gridView) {

        this.channels = channels;
        this.context = context;
        layoutId = resource;
        // The helper keeps the same context as the adapter, so it lives as long as the adapter
        // does.
        favourites = new FavouriteDbHelper(this.context);
        this.gridView = gridView;

    }

    // called when a new view holder is needed
    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {

        // infalte the layout and give back a viewholder
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // viewType is ignored; every cell uses the single layout given to the constructor.
        ChannelViewHolder viewHolder = new ChannelAdapter.ChannelViewHolder(view);
        return viewHolder;
    }

    // binding the data from out ArrayList to the views inside the viewholder
    public void bindViewHolder(ChannelViewHolder holder, int position) {

        // get the data according to the position in the list
        final Favourite favourite = channels.get(position);

        // set the text

        holder.title.setText(favourite.getName());

        // use Picasso to load the images and set them to an imageview
        Picasso.get().load(favourite.getThumbnail())
                .placeholder(R.drawable.placeholder).into(holder.thumbnail);

        // Cells must be focusable so focus can land on them and the focus listener below can fire.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                gridView.a(v, hasFocus);
            }
        });


        // The click is attached to the inner root layout rather than to itemView, so the root
        // layout must fill the cell to catch taps.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // every few clicks an interstitial is shown before the channel plays
                if (AdSettings.interstitialAd) {
                    // clickCount is static in AdSettings, so the count is shared across adapters.
                    // It resets to 0 on a match: with interstitialAdClick 3, clicks 1 and 2 play at once
                    // and click 3 shows an ad first.
                    AdSettings.clickCount++;
                    // clickCount is raised before the check, so a threshold of 0 or less never
                    // matches and no interstitial is shown.
                    if (AdSettings.clickCount == AdSettings.interstitialAdClick) {
                        AdSettings.clickCount = 0;
                        // The flag picks the provider: true uses the AdMob interstitial, false
                        // uses StartApp.
                        if (AdSettings.interstitialAdProvider) {
                            // A new interstitial is built and loaded for each ad turn; none is
                            // kept between clicks.
                            final InterstitialAd ad = new InterstitialAd(context);
                            ad.setAdUnitId(AdSettings.interstitialAdId);
                            AdConsentManager.AdConsentStatus consentStatus = AdConsentManager.getStatus();
                            AdRequest.Builder adRequest = new AdRequest.Builder();
                            // Without personalised consent the request carries the "npa" extra set
                            // to "1" for the AdMob adapter.
                            if (consentStatus == AdConsentManager.AdConsentStatus.NON_PERSONALIZED) {
                                Bundle bundle = new Bundle();
                                bundle.putString("npa", "1");
                                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                            }
                            ad.loadAd(adRequest.build());
                            // Playback waits on the ad: a loaded ad is shown, and closing it or a
                            // load failure starts the channel.
                            ad.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (ad.isLoaded()) {
                                        ad.show();
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    playChannel(favourite);
                                }
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                 playChannel(favourite);
                            }
                            });
                        } else {
                            // The StartApp path mirrors the AdMob one: the ad is shown once
                            // received, and hiding it, failing to display it or failing to receive
                            // it all start the channel.
                            final StartAppAd ad = new StartAppAd(context);
                            ad.loadAd(new AdEventListener() {
                                @Override
                                public void onReceiveAd(Ad arg0) {
                                    ad.showAd(new AdDisplayListener() {
                                        @Override
                                        public void adHidden(Ad ad) {
                                            playChannel(favourite);
                                        }

                                        // Display and click events need no action, since playback
                                        // waits for the ad to be hidden.
                                        @Override
                                        public void adDisplayed(Ad ad) {
                                        }

                                        @Override
                                        public void adClicked(Ad ad) {
                                        }

                                        @Override
                                        public void adNotDisplayed(Ad ad) {
                                            playChannel(favourite);
                                        }
                                    });
                                }

                                @Override
                                public void onFailedToReceiveAd(Ad ad) {
                                    playChannel(favourite);
                                }
                            });
                        }
                    } else {
                        // Below the threshold the channel plays at once and the count carries over
                        // to the next click.
                        playChannel(favourite);
                    }

                } else {
                    // With interstitials switched off, every click plays straight away.
                    playChannel(favourite);
                }
        }
    });
    // Long press opens the favourite and report dialog; returning true consumes the event, so the
    // click listener does not also run.
    holder.

    root.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick (View view){
            showFavouriteDialog(favourite);
            return true;
        }
    });
}


    @Override
    public int getItemCount () {

        // return 0 if channels is null otherwise return the amount of items
        return (channels != null ? channels.size() : 0);
    }

    // this class hold the reference to all the views inside out layout
   class ChannelViewHolder extends RecyclerView.ViewHolder {


        ImageView thumbnail;
        TextView title;
        LinearLayout root;


        // by getting a View as a parameter we can access the layout
        ChannelViewHolder(View itemView) {

            // a mandatory call back, this is how the viewholder knows which view it's holding
            super(itemView);

            // use View.findViewById() to access the views inside.
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }

    // live urls open in the chosen external player, the rest in the YouTube player
    private void playChannel(Favourite favourite){
        // isLive() matches the "live_url" type written on insert. Everything else is treated as
        // YouTube.
        if (favourite.isLive()){

            // getPlayer() names the player to use. It must not be null, because switching on a
            // null String throws NullPointerException.
            String urlPlayer = favourite.getPlayer();

            // Player names are matched case-sensitively, so "vlc" falls through to the default
            // branch, which also uses VLC.
            switch (urlPlayer) {
                case "VLC":
                    // Each branch checks for its player's package first and otherwise offers that
                    // player's store page instead of playing.
                    if (isAppInstalled(context, "org.videolan.vlc")) {
                        playVlc(favourite.getUrl());
                    }else{
                        showDownloadDialog(context.getString(R.string.vlc_player), "org.videolan.vlc");
                    }
                    break;
                case "MX":
                    if (isAppInstalled(context, "com.mxtech.videoplayer.ad")) {
                        playMxPlayer(favourite.getUrl(), favourite.getUserAgent());
                    }else{
                        showDownloadDialog(context.getString(R.string.mx_player), "com.mxtech.videoplayer.ad");
                    }
                    break;
                case "Wuffy":
                    if (isAppInstalled(context, "co.wuffy.player")) {
                        playWuffy(favourite.getUrl(), favourite.getUserAgent());
                    }else{
                        showDownloadDialog(context.getString(R.string.wuffy_player), "co.wuffy.player");
                    }
                    break;
                // Any other or unknown player name is handled exactly like "VLC".
                default:
                    if (isAppInstalled(context, "org.videolan.vlc")) {
                        playVlc(favourite.getUrl());
                    }else{
                        showDownloadDialog(context.getString(R.string.vlc_player), "org.videolan.vlc");
                    }
                    break;
            }

        }else{
            // Non-live entries hold a YouTube url; only the extracted id is passed on, under the
            // "id" extra.
            String videoId = NetworkUtils.extractVideoId(favourite.getUrl());
            final Intent playIntent = new Intent(context, YtPlayActivity.class);
            playIntent.putExtra("id", videoId);
            context.startActivity(playIntent);
        }
    }

    /**
     * Sends the url straight to VLC's video player activity, bypassing the app chooser.
     */
    private void playVlc(String url){
        Uri playUrl = Uri.parse(url);
        Intent playIntent = new Intent(android.content.Intent.ACTION_VIEW);
        playIntent.setPackage("org.videolan.vlc");
        playIntent.setDataAndTypeAndNormalize(playUrl, "video/*");

        // The explicit component targets VLC's player activity; isAppInstalled only checks for the
        // package, not for this activity.
        playIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));

        context.startActivity(playIntent);
    }

    /**
     * Sends an HLS url to MX Player with optional request headers.
     */
    private void playMxPlayer(String url, String userAgent){
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri mUri = Uri.parse(url);
        mIntent.putExtra("decode_mode", (byte) 2);
        mIntent.setDataAndType(mUri, "application/x-mpegURL");
        mIntent.setPackage("com.mxtech.videoplayer.ad");
        // userAgent must not be null, because isEmpty is called on it; an empty string sends no
        // headers.
        if(!userAgent.isEmpty())
            mIntent.putExtra("headers", new String[]{"User-Agent", userAgent});
        mIntent.putExtra("secure_uri", true);
        context.startActivity(mIntent);
    }

    /**
     * Same intent as playMxPlayer, addressed to the Wuffy package instead.
     */
    private void playWuffy(String url, String userAgent){
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri mUri = Uri.parse(url);
        mIntent.putExtra("decode_mode", (byte) 2);
        mIntent.setDataAndType(mUri, "application/x-mpegURL");
        mIntent.setPackage("co.wuffy.player");
        // As in playMxPlayer, userAgent must be non-null, and an empty value leaves the headers
        // out.
        if(!userAgent.isEmpty())
            mIntent.putExtra("headers", new String[]{"User-Agent", userAgent});
        mIntent.putExtra("secure_uri", true);
        context.startActivity(mIntent);
    }

    /**
     * An app counts as installed when getPackageInfo returns without throwing; the GET_ACTIVITIES
     * flag only widens the returned info, which is discarded.
     */
    private boolean isAppInstalled(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Offers to open the store page for a missing player; appName fills the download_msg string.
     */
    private void showDownloadDialog(String appName, final String packageName){
        String alertMsg = context.getString(R.string.download_msg, appName);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.important))
                .setMessage(alertMsg)
                .setPositiveButton(context.getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market: scheme opens the store app; if nothing handles it, the
                            // web store page is opened instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException ex) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel has no action of its own; the button press simply closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Builds a translucent dialog with add, remove and report actions for one channel.
     */
    private void showFavouriteDialog(final Favourite favourite) {

        final Dialog dialog = new Dialog(context,R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(R.layout.fav_report_dialog);

        TextView title = dialog.findViewById(R.id.textChannelName);
        TextView addFavourite = dialog.findViewById(R.id.textFavourite);
        TextView removeFavourite = dialog.findViewById(R.id.textRemoveFavourite);
        TextView report = dialog.findViewById(R.id.textReport);

        title.setText(favourite.getName());

        // only the action that fits the current state is shown
        if (favourites.isFavourite(favourite.getId()))
            addFavourite.setVisibility(View.GONE);
        else
            removeFavourite.setVisibility(View.GONE);

        // Adding writes the row keyed by the channel id; the type is stored as "live_url" or
        // "youtube", which isLive() reads back.
        addFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", favourite.getId());
                contentValues.put("title", favourite.getName());
                contentValues.put("image", favourite.getThumbnail());
                contentValues.put("url", favourite.getUrl());
                contentValues.put("user_agent", favourite.getUserAgent());
                contentValues.put("type", (favourite.isLive()?"live_url": "youtube"));
                // The insert goes to the "favourite" table through the shared helper.
                favourites.insertFavourite("favourite", contentValues, null);
                Toast.makeText(context, context.getString(R.string.favourite_add),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Removal deletes by id only, so a later long press on the same channel shows the add
        // action again.
        removeFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favourites.removeFavourite(favourite.getId());
                Toast.makeText(context, context.getString(R.string.favourite_remove),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Reporting passes the id, name and thumbnail under "Id", "cName" and "cImage" to
        // ReportChannelActivity.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReportChannelActivity.class);
                intent.putExtra("Id", favourite.getId());
                intent.putExtra("cName", favourite.getName());
                intent.putExtra("cImage", favourite.getThumbnail());
                context.startActivity(intent);
                dialog.dismiss();

            }
        });

        // The dialog is shown only after all listeners are attached, so each action is live as
        // soon as it appears.
        dialog.show();
    }
}
