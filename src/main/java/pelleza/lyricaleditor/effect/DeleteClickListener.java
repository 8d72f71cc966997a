/*
 * Asks for confirmation before deleting a saved video. On yes, it deletes the file at the bound
 * position, removes its path from the adapter's list and refreshes the list. The position is fixed
 * when the listener is created during binding, so the rebind triggered by notifyDataSetChanged
 * gives each row a new listener with its current position.
 */
package pelleza.lyricaleditor.effect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {

    final SavedVideoAdapter adapter;
    final int position;

    DeleteClickListener(SavedVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("Are you sure to delete this video?");
        builder.setCancelable(true);
        // Both buttons are handled by the inner listeners below; because the dialog is cancelable,
        // the back key can also close it.
        builder.setPositiveButton(adapter.context.getString(R.string.positive), new ConfirmDeleteListener());
        builder.setNegativeButton(adapter.context.getString(R.string.negative), new CancelListener());
        builder.create();
        builder.show();
    }

    class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            try {
                // A null or blank path, or a file that no longer exists, leads to nothing but
                // dismissing the dialog.
                if (adapter.paths.get(position) != null && !adapter.paths.get(position).trim().isEmpty()) {
                    File fDelete = new File(adapter.paths.get(position));
                    if (fDelete.exists()) {

                        File file = new File(adapter.paths.get(position));
                        if (file.exists()) {
                            if (file.delete()) {
                                try {
                                    // The size check keeps remove from running on an index past
                                    // the end; the list is refreshed even when removal throws.
                                    if (adapter.paths.size() > position) {
                                        adapter.paths.remove(position);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                System.out.println("file not Deleted :" + adapter.paths.get(position) );

                            }
                        }
                    }
                }
                dialog.dismiss();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }
}
