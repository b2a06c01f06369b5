/*
 * Defines audio media-type parameters for vCard data: the static block builds six instances, each
 * from a display name, a MIME type and a file extension, when the class loads.
 */
package unnamed;

import ezvcard.parameter.MediaTypeCaseClasses;
import ezvcard.parameter.MediaTypeParameter;

public final class AudioMimeType extends MediaTypeParameter {
    /**
     * Case-class helper from ez-vcard, parameterised with this class.
     */
    public static final MediaTypeCaseClasses TYPE = new MediaTypeCaseClasses(AudioMimeType.class);

    static {
        new AudioMimeType("AAC", "audio/aac", "aac");
        new AudioMimeType("MIDI", "audio/midi", "mid");
        new AudioMimeType("MP3", "audio/mp3", "mp3");
        new AudioMimeType("MPEG", "audio/mpeg", "mpeg");
        new AudioMimeType("OGG", "audio/ogg", "ogg");
        new AudioMimeType("WAV", "audio/wav", "wav");
    }

    public AudioMimeType(String name, String mimeType, String extension) {
        super(name, mimeType, extension);
    }
}
