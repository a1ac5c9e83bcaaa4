/*
 * Keeps its own list of the given items and binds each item's name and picked state to a row. A
 * tap flips the item's select flag and moves currentNumber, the picked count checked against max.
 * Each accepted change is reported to the optional listener. The host can set the count with
 * setCurrentNumber; refresh does not recount it from the items' flags.
 */
package com.vincent.filepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.vincent.filepicker.DocuItem;
import com.vincent.filepicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The document files, one row each with a box. A tap picks or unpicks the row; once max rows are
 * picked, picking another is refused with a toast.
 */
public class NormalFilePickAdapter extends RecyclerView.Adapter<NormalFilePickAdapter.Holder> {

    private final Context context;
    private final int max;
    /**
     * Holds references to the caller's items, so select flags changed here are seen by anyone
     * holding the same objects.
     */
    private final List<DocuItem> list = new ArrayList<>();
    /**
     * The picked count; only taps and setCurrentNumber change it.
     */
    private int currentNumber;
    private OnSelectStateListener<DocuItem> listener;

    public NormalFilePickAdapter(Context context, int max) {
        this.context = context;
        this.max = max;
    }

    public void refresh(List<DocuItem> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnSelectStateListener(OnSelectStateListener<DocuItem> listener) {
        this.listener = listener;
    }

    public void setCurrentNumber(int number) {
        currentNumber = number;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.vw_layout_item_normal_file_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final DocuItem item = list.get(position);
        holder.title.setText(item.getName());
        holder.box.setChecked(item.isSelect());
        // The item is captured at bind time, so the tap flips that item's flag.
        holder.itemView.setOnClickListener(v -> {
            if (item.isSelect()) {
                item.setSelect(false);
                currentNumber--;
            } else if (currentNumber >= max) {
                Toast.makeText(context, "最多只能选择" + max + "个文件", Toast.LENGTH_SHORT).show();
                return;
            } else {
                item.setSelect(true);
                currentNumber++;
            }
            // The box is set directly because no notify call follows the change.
            holder.box.setChecked(item.isSelect());
            // The listener is optional; with none set, taps still change the flags and the count.
            if (listener != null) {
                listener.OnSelectStateChanged(item.isSelect(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox box;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_file_title);
            box = (CheckBox) itemView.findViewById(R.id.cbx);
        }
    }
}
