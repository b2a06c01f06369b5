package unnamed;

import android.os.Bundle;

import java.nio.ByteBuffer;

/**
 * Copies of library internals that stood in EmojiInputConnection's constructor: emoji2's reading
 * of the metadata version straight out of the loaded font's metadata table (private EmojiCompat
 * internals). EmojiInputConnection now hands the EditorInfo to the public
 * EmojiCompat.updateEditorInfo, which writes the same extra, so this file is kept out of the build
 * (left out); it holds those lines unchanged, moved from EmojiInputConnection.
 */
final class EmojiInputConnectionLibraryParts {
    void updateEditorInfo(EmojiSupport instance, android.view.inputmethod.EditorInfo editorInfo) {
                    EmojiMetadataSource metadataSource = instance.metadataSource;
                    metadataSource.getClass();
                    Bundle extras = editorInfo.extras;
                    EmojiMetadataTable table = (EmojiMetadataTable) metadataSource.cache.buffer;
                    // Reads the metadata version from the table, 0 when the field is absent.
                    int __offset = table.readShort(4);
                    extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", __offset != 0 ? ((ByteBuffer) table.data).getInt(__offset + table.index) : 0);
    }
}
