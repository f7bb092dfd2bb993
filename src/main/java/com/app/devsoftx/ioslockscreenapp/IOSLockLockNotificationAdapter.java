package com.app.devsoftx.ioslockscreenapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.View.IOSLockLockHomeHorizontalScrollView;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import java.util.ArrayList;

/**
 * The lock-screen notification list: section headers and notification cards. A card slides aside
 * in its horizontal scroll view to show its Clear control. A tap on the card hands its key to the
 * theme, which opens it (behind the passcode when one is on); Clear asks the listener service to
 * cancel it, and the service's next "updatelist" broadcast rebuilds the list.
 */
public class IOSLockLockNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    Context context;
    ArrayList<IOSLockNotificationListItem> items;
    IOSLockScreenThemeInterface theme;

    public IOSLockLockNotificationAdapter(Context context, ArrayList<IOSLockNotificationListItem> items, IOSLockScreenThemeInterface theme) {
        this.context = context;
        this.items = items;
        this.theme = theme;
    }

    public void updateItems(ArrayList<IOSLockNotificationListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.lock_notification_header, parent, false));
        }
        RowHolder holder = new RowHolder(inflater.inflate(R.layout.lock_notification_row, parent, false));
        // The card fills the list's width, so the Clear control beside it stays out of sight
        // until the card is slid aside.
        holder.card.getLayoutParams().width = parent.getWidth();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final IOSLockNotificationListItem item = items.get(position);
        if (viewHolder instanceof HeaderHolder) {
            ((HeaderHolder) viewHolder).text.setText(item.headerText);
            return;
        }
        RowHolder holder = (RowHolder) viewHolder;
        // A recycled card may still be slid aside.
        holder.scroll.scrollTo(0, 0);
        holder.icon.setImageDrawable(item.icon);
        holder.app.setText(item.appLabel);
        holder.time.setText(item.time);
        holder.title.setText(item.title);
        holder.message.setText(item.message);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                theme.openNotification(item.key, false);
            }
        });
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> keys = new ArrayList<>();
                keys.add(item.key);
                Intent intent = new Intent(context, IOSLockNotificationLisenerIOSService.class);
                intent.putStringArrayListExtra("deletenotification", keys);
                context.startService(intent);
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView text;

        HeaderHolder(View view) {
            super(view);
            text = view.findViewById(R.id.lock_notification_header_text);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        IOSLockLockHomeHorizontalScrollView scroll;
        View card;
        ImageView icon;
        TextView app, time, title, message, clear;

        RowHolder(View view) {
            super(view);
            scroll = view.findViewById(R.id.lock_notification_scroll);
            card = view.findViewById(R.id.lock_notification_card);
            icon = view.findViewById(R.id.lock_notification_icon);
            app = view.findViewById(R.id.lock_notification_app);
            time = view.findViewById(R.id.lock_notification_time);
            title = view.findViewById(R.id.lock_notification_title);
            message = view.findViewById(R.id.lock_notification_message);
            clear = view.findViewById(R.id.lock_notification_clear);
        }
    }
}
