/*
 * RecyclerView adapter for the first splash screen's app list, giving each row a name with a font
 * from Globals and an icon loaded by Glide. Holders are built in onCreateViewHolder from
 * first_splash_list_item and filled in onBindViewHolder from the AppList at that position. A tap
 * on a row's frame sends the app's URL to an ACTION_VIEW intent, with a toast shown when nothing
 * can open it.
 */
package rich.freehighspeedvpn.app.SplashExit.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import rich.freehighspeedvpn.app.R;
import rich.freehighspeedvpn.app.SplashExit.Global.Globals;
import rich.freehighspeedvpn.app.SplashExit.modal.AppList;

public class FirstApplistAdapter extends RecyclerView.Adapter<FirstApplistAdapter.AppListViewHolder> {

    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Keeps only the last row inflated; each new holder replaces it.
     */
    View view;
    private int width;
    private int height;
    /**
     * Shared by all holders, so it ends up pointing at the layout inside the most recently created
     * row.
     */
    RelativeLayout lll_relative;

    public FirstApplistAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public FirstApplistAdapter.AppListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The parent only supplies layout params here; the RecyclerView itself attaches the row.
        view = layoutInflater.inflate(R.layout.first_splash_list_item, parent, false);

        return new AppListViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final AppListViewHolder holder, final int i) {
        // Set on every bind so recycled rows drop the previous item's name.
        holder.txtAppName.setText(appLists.get(i).getAppName());


        // The launcher icon stays in place until the remote icon loads, then centerCrop fills the
        // view.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher);

        Glide.with(context)
                .asBitmap()
                .load(appLists.get(i).getAppImage())
                .apply(options)
                .into(holder.ivApp);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivApp;
        TextView txtAppName;
        FrameLayout cvApp;

        public AppListViewHolder(View itemView) {
            super(itemView);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Screen size in pixels, written into the adapter's fields by every holder's
            // constructor.
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            cvApp = (FrameLayout) itemView.findViewById(R.id.cvApp);
            txtAppName = (TextView) itemView.findViewById(R.id.txtName);
            txtAppName.setTypeface(Globals.setFont(context));
            // Selection lets the name scroll as a marquee if the layout asks for marquee
            // ellipsizing.
            txtAppName.setSelected(true);
            ivApp = (ImageView) itemView.findViewById(R.id.imgLogo);
            lll_relative = (RelativeLayout) itemView.findViewById(R.id.lll_relative);

            // Set up once per holder; the click resolves the current position at click time, not
            // at bind time.
            cvApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The URL is parsed into a Uri and handed to ACTION_VIEW, so the system
                        // chooses the app that opens it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }
    }
}
