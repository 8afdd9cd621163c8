/*
 * Immutable holder for one audio clip's text, name and path, read back from a clicked view's tag.
 */
package com.renrovel.cztbkt.columns.word;

public final class WordAudioTag {

   public final String text;
   public final String name;
   public final String path;

   public WordAudioTag(String text, String name, String path) {
      this.text = text;
      this.name = name;
      this.path = path;
   }
}
