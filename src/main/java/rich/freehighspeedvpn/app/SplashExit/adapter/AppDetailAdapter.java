/*
 * RecyclerView adapter for a strip of app icons, each cell sized to a quarter of the screen width,
 * whose taps drive a detail panel owned by AppDetailActivity. Tapping a cell writes the tapped
 * position into AppDetailActivity.poss, slides AppDetailActivity.LL_Main in, and loads that app's
 * icon and name into the activity's static imgAppIcon and txtAppName. Those static views must
 * already be set before any tap, because the adapter reaches them directly rather than through a
 * callback.
 */
package rich.freehighspeedvpn.app.SplashExit.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.activities.AppDetailActivity;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;

public class AppDetailAdapter extends RecyclerView.Adapter<AppDetailAdapter.AppListViewHolder> {

    /**
     * The constructor replaces this list with the caller's own list, so later changes to that list
     * show up after a notify call.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Holds only the row most recently inflated; each onCreateViewHolder call overwrites it.
     */
    View view;
    /**
     * Screen width in pixels, written by every holder's constructor, used to size the cell.
     */
    private int width;

    public AppDetailAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppDetailAdapter.AppListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView itself, while
        // still using parent for layout params.
        view = layoutInflater.inflate(R.layout.other_applist, parent, false);

        return new AppListViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final AppListViewHolder holder, final int position) {
        // centerCrop fills the square image view, and the launcher icon shows until the remote
        // bitmap arrives.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher);

        Glide.with(context).
                asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(options)
                .into(holder.ivApp);

        // The listener captures the position the holder had when bound, and uses it for the list
        // lookups below.
        holder.cv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored as text; tapping the third cell, for example, stores "2".
                AppDetailActivity.poss = String.valueOf(position);
                // Starts the slide-in on the activity's panel before its content is replaced, so
                // the new icon and name appear as it moves.
                RightInAnim(AppDetailActivity.LL_Main);

                RequestOptions optionss = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher);

                Glide.with(context).
                        asBitmap()
                        .load(appLists.get(position).getAppImage())
                        .apply(optionss)
                        .into(AppDetailActivity.imgAppIcon);

                AppDetailActivity.txtAppName.setText(appLists.get(position).getAppName());
                // Rebinds every visible cell so they all pick up the new state after a selection.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        ImageView ivApp;
        FrameLayout cv_main;

        public AppListViewHolder(View itemView) {
            super(itemView);

            width = context.getResources().getDisplayMetrics().widthPixels;
            cv_main = (FrameLayout) itemView.findViewById(R.id.cv_main);
            // A quarter of the screen per cell: on a 1080 px wide screen each cell is 270 px wide,
            // so four fit across.
            cv_main.setLayoutParams(new FrameLayout.LayoutParams(width / 4, FrameLayout.LayoutParams.WRAP_CONTENT));

            ivApp = (ImageView) itemView.findViewById(R.id.imgLogo);
        }
    }

    /**
     * Loads the activity_right_in animation and starts it on the given view; the listener's
     * callbacks are empty, so nothing runs when it starts, repeats or ends.
     */
    private void RightInAnim(View view) {

        Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_right_in);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(mAnimation);
    }
}
