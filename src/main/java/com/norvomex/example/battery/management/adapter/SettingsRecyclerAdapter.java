/*
 * Binds SettingRecyclerEntity rows to a RecyclerView; each row shows text, an image and optionally
 * a check box. When the box is shown, its state switches the image between the entity's highlight
 * and default resources. When it is hidden, isHighLightShow decides instead. NO_PIC leaves the
 * image untouched. Row clicks and check changes go to an optional ItemActionListener, which is
 * read at event time, so setListener may be called after binding.
 */
package com.norvomex.example.battery.management.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.example.battery.management.entry.SettingRecyclerEntity;
import com.norvomex.example.battery.management.view.SettingsRecyclerView;
import com.ivymobi.battery.free.R;

import java.util.ArrayList;

public class SettingsRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Public and shared with the caller; the adapter reads entities by position and never writes
     * to them.
     */
    public ArrayList<SettingRecyclerEntity> entities;
    public SettingsRecyclerView.ItemActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSettingsViewHolder((SettingsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingsViewHolder(parent, viewType);
    }

    public void setListener(SettingsRecyclerView.ItemActionListener listener) {
        this.listener = listener;
    }

    public SettingsRecyclerAdapter(ArrayList<SettingRecyclerEntity> entities) {
        this.entities = entities;
    }

    public SettingsViewHolder createSettingsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ivy_battery_settings_recyclerview_item, parent,false);
        return new SettingsViewHolder(view);
    }

    public void bindSettingsViewHolder(final SettingsViewHolder holder, final int position) {
        Log.d("SettingRecyclerView","Element "+position+" set.");

        // position is captured in the check listener below as of this bind, whereas the row click
        // uses getAdapterPosition() at click time.
        final SettingRecyclerEntity entity = entities.get(position);
        holder.textView.setText(entity.textContent);
        if(entity.showCheckBox){
            holder.checkBox.setVisibility(View.VISIBLE);

            // The new state is not stored back into entity.isChecked; only the image and the
            // listener see it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // NO_PIC means "no image". In that case the ImageView keeps whatever it showed
                        // before, possibly from a recycled row.
                        if (entity.highLightImg != SettingRecyclerEntity.NO_PIC) {
                            holder.imageView.setImageResource(entity.highLightImg);
                        }
                    }else {
                        if (entity.defaultImg != SettingRecyclerEntity.NO_PIC){
                            holder.imageView.setImageResource(entity.defaultImg);
                        }
                    }
                    if (listener != null) {
                        listener.onCheckedBoxChangeListener(position, isChecked);
                    }
                }

            });

            // The listener is attached before setChecked. If the recycled box's state differs from
            // entity.isChecked, setChecked fires onCheckedChanged right here. That redraws the
            // image again and reports the change to the listener as if the user had toggled it.
            updateHighlightImage(holder, entity);
            holder.checkBox.setChecked(entity.isChecked);
        } else {
            // Without a check box, the image follows isHighLightShow instead of isChecked.
            holder.checkBox.setVisibility(View.GONE);
            if (entity.isHighLightShow) {
                if (entity.highLightImg != SettingRecyclerEntity.NO_PIC) {
                    holder.imageView.setImageResource(entity.highLightImg);
                }
            } else {
                if (entity.defaultImg != SettingRecyclerEntity.NO_PIC) {
                    holder.imageView.setImageResource(entity.defaultImg);
                }
            }
        }
    }

    /**
     * Makes the same image choice as the check listener, but from the stored isChecked. This draws
     * the right image even when setChecked fires no change.
     */
    public void updateHighlightImage(SettingsViewHolder holder, SettingRecyclerEntity entity) {
        if (entity.isChecked) {
            if (entity.highLightImg != SettingRecyclerEntity.NO_PIC) {
                holder.imageView.setImageResource(entity.highLightImg);
            }
        } else {
            if (entity.defaultImg != SettingRecyclerEntity.NO_PIC){
                holder.imageView.setImageResource(entity.defaultImg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public ImageView imageView;

        public SettingsViewHolder(View itemView) {
            super(itemView);
            // getAdapterPosition() can be NO_POSITION (-1), for example after the row was removed
            // or after notifyDataSetChanged before the next layout. That value is passed on
            // unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view, getAdapterPosition());
                    }
                }
            });
            textView = itemView.findViewById(R.id.ivy_battery_item_text);
            checkBox = itemView.findViewById(R.id.ivy_battery_checkbox);
            imageView = itemView.findViewById(R.id.ivy_battery_imageView);
        }
    }
}
