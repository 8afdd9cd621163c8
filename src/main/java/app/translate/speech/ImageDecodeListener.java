package app.translate.speech;

import android.graphics.ImageDecoder;

import androidx.appcompat.widget.gnphqtklmnvy313_2;

public final class ImageDecodeListener
    implements android.graphics.ImageDecoder.OnHeaderDecodedListener
{

    public ImageDecodeListener()
    {
    }

    /**
     * Image info and source are ignored; only the decoder is passed on.
     */
    public final void onHeaderDecoded(ImageDecoder imagedecoder, android.graphics.ImageDecoder.ImageInfo imageinfo, android.graphics.ImageDecoder.Source source)
    {
        gnphqtklmnvy313_2.iI111I丨1(imagedecoder);
    }
}
