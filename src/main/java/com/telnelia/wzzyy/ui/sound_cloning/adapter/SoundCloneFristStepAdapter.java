/*
 * Shows the avatar choices for a new cloned voice. convert draws the drawable id each item holds,
 * except that the last position shows the gallery file once setPicturePath has given one, and
 * frames the cell at selectedIndex. The setters only store values, so the caller must refresh the
 * list after calling them.
 */
package com.telnelia.wzzyy.ui.sound_cloning.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Head pictures a cloned voice can take: five bundled pictures (drawable ids) and, last, a cell
 * that picks one from the gallery and then shows it. The chosen cell is framed.
 */
public class SoundCloneFristStepAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * -1 frames no cell.
     */
    private int selectedIndex = -1;
    /**
     * No gallery picture at first, so the last cell shows its own drawable until setPicturePath
     * gives a path.
     */
    private String picturePath = "";

    public SoundCloneFristStepAdapter() {
        super(R.layout.item_sound_clone_avatar);
    }

    /** The bundled pictures, then the gallery cell. */
    public static List<Integer> defaultSteps() {
        // A new, changeable list on every call, so the adapter may add to or remove from it.
        return new ArrayList<>(Arrays.asList(R.drawable.man_1, R.drawable.woman_1, R.drawable.man_2,
                R.drawable.woman_2, R.drawable.child_1, R.drawable.plus_nor));
    }

    public void setItems(List<Integer> items) {
        setList(items);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** The picture picked from the gallery, shown in the last cell. */
    public void setPicturePath(String path) {
        picturePath = path;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        int position = holder.getAdapterPosition();
        ImageView avatar = holder.getView(R.id.ivAvatar);
        // Example: with the six default items the last position is 5; once a path is set, cell 5
        // shows that file instead of plus_nor.
        if (position == getData().size() - 1 && !picturePath.isEmpty()) {
            ImageLoader.with(getContext()).loadFile(new File(picturePath)).into(avatar);
        } else {
            avatar.setImageResource(item);
        }
        // INVISIBLE rather than GONE keeps the frame's space, so cells do not shift as the
        // selection moves.
        holder.getView(R.id.vSelected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }
}
