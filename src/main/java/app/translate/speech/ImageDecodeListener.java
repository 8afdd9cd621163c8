package app.translate.speech;

import android.graphics.ImageDecoder;

public final class ImageDecodeListener
    implements android.graphics.ImageDecoder.OnHeaderDecodedListener
{

    public ImageDecodeListener()
    {
    }

    /**
     * Image info and source are ignored. The bitmap is decoded into software memory so it can be
     * scaled and drawn later.
     */
    public final void onHeaderDecoded(ImageDecoder imagedecoder, android.graphics.ImageDecoder.ImageInfo imageinfo, android.graphics.ImageDecoder.Source source)
    {
        imagedecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
