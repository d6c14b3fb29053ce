/*
 * Shows a list of linkup issues, each with a localized title, an HTML description and an optional
 * button whose click is passed to a listener together with the issue. setIssues replaces the list
 * through DiffUtil, and removeIssue drops one issue by its type. The current SSID is put into the
 * wrong-network description while binding, so changeSSID only has to rebind that one row.
 */
package com.solvedor.com.view.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.linkup.wizard.issues.LinkupIssue;

import java.util.ArrayList;
import java.util.List;

public class LinkupIssuesAdapter extends RecyclerView.Adapter<LinkupIssuesAdapter.ViewHolder> {

    /**
     * Token in the wrong-network description that is replaced by mSSID while binding.
     */
    private static final String SSID_PLACEHOLDER = "__CURRENTSSID__";
    /**
     * Returned by getItemPosition when no issue has the type; -1 can never be a valid list index.
     */
    private static final int NO_ITEM = -1;
    // issue type whose description contains the current SSID placeholder
    private static final int ISSUE_TYPE_WRONG_NETWORK = 2;

    private final LocalizedStringDao mLocalizedStrings = new LocalizedStringDao();
    private OnItemClickListener mClickListener;
    private List<LinkupIssue> mIssues;
    /**
     * Starts empty and is never set to null, so the placeholder replace always gets a non-null
     * value.
     */
    private String mSSID = "";

    public LinkupIssuesAdapter(String ssid) {
        if (ssid != null) {
            mSSID = ssid;
        }
        mIssues = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_linkup_issues, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LinkupIssue issue = mIssues.get(position);
        // Title and description are looked up through LocalizedStringDao on each bind, not stored
        // in the holder.
        final String title = mLocalizedStrings.getMessage(issue.title);
        String description = mLocalizedStrings.getMessage(issue.description);

        // Only the wrong-network issue gets the SSID. For example, with mSSID "home",
        // "__CURRENTSSID__" in its text becomes "home".
        if(ISSUE_TYPE_WRONG_NETWORK == issue.type) {
            description = description.replace(SSID_PLACEHOLDER, mSSID);
        }

        // The description is parsed as HTML, so markup in the localized text is rendered, not
        // shown literally.
        holder.descr.setText(Html.fromHtml(description));
        holder.title.setText(title);

        if(issue.hasButton) {
            holder.buttonContainer.setVisibility(View.VISIBLE);
            // Holders are recycled, so the listener is set on every bind. The issue is looked up
            // again by the current adapter position at click time, so it matches the row even
            // after removals.
            holder.button.setOnClickListener(view -> {
                if(mClickListener != null) {
                    int clickedPosition = holder.getAdapterPosition();
                    if (clickedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mClickListener.onItemClick(mIssues.get(clickedPosition));
                }
            });
        } else {
            // Clearing the listener keeps a recycled holder from firing for an issue that now has
            // no button.
            holder.buttonContainer.setVisibility(View.GONE);
            holder.button.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mIssues.size();
    }

    /**
     * Removes only the first issue of the given type and does nothing if none matches.
     */
    public void removeIssue(int issueType) {
        int position = getItemPosition(issueType);
        if(NO_ITEM != position) {
            // mIssues is the very list passed to setIssues, so this removes from the caller's
            // list, which must support remove.
            mIssues.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Update list of issues with collection of another.
     * @param issues collection
     */
    public void setIssues(List<LinkupIssue> issues)
    {
        // The callback takes the new list first and the old list second. With move detection off,
        // a reordered issue is reported as removed and inserted. The diff is computed against the
        // old list, and mIssues is swapped before dispatching, so the adapter already reports the
        // new size when the notifications run.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new LinkupIssuesDiffUtilCallback(issues, mIssues), false);
        mIssues = issues;
        result.dispatchUpdatesTo(this);
    }

    public List<LinkupIssue> getIssues() {
        return mIssues;
    }

    /**
     * A null SSID becomes "" so binding never inserts null. Only the wrong-network row is rebound,
     * because no other row uses the SSID.
     */
    public void changeSSID(String ssid) {
        if(ssid == null) {
            mSSID = "";
        } else {
            mSSID = ssid;
        }
        int position = getItemPosition(ISSUE_TYPE_WRONG_NETWORK);
        if(NO_ITEM != position) {
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan that returns the index of the first issue with the type. For example, with types
     * [1, 2, 2] and type 2, it returns 1.
     */
    private int getItemPosition(int issueType) {
        int count = mIssues.size();
        for(int i = 0; i < count; i++) {
            if(issueType == mIssues.get(i).type) {
                return i;
            }
        }
        return NO_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(LinkupIssue issue);
    }

    /**
     * Holds the views that onBindViewHolder fills in. The button container is shown or hidden per
     * issue.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View buttonContainer;
        TextView title, descr;
        Button button;

        ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.item_button);
            buttonContainer = itemView.findViewById(R.id.item_button_container);
            descr = itemView.findViewById(R.id.item_description);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
