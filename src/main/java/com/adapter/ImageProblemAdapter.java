/*
 * Sends the inherited photo grid's add, delete and resend dialogs to OperateProblemActivity
 * instead of the pick-up screen. The parent handles taps and long presses and calls these
 * overrides with the tapped position.
 */
package com.adapter;

import com.galdarix.gms.OperateProblemActivity;
import com.model.ImageModel;

import java.util.List;

/**
 * Photo grid of the problem screen: ImagePickUpAdapter with that screen's dialogs.
 */
public class ImageProblemAdapter extends ImagePickUpAdapter {

	/**
	 * Taking OperateProblemActivity here is what lets the casts in the three overrides succeed.
	 */
	public ImageProblemAdapter(OperateProblemActivity context, List<ImageModel> data) {
		super(context, data);
	}

	@Override
	protected void showPhotoDialog(int index) {
		((OperateProblemActivity) context).showPhotoDialog(index);
	}

	@Override
	protected void showDeleteDialog(int index) {
		((OperateProblemActivity) context).showDeleteDialog(index);
	}

	@Override
	protected void showDeleteSendDialog(int index) {
		((OperateProblemActivity) context).showDeleteSendDialog(index);
	}
}
