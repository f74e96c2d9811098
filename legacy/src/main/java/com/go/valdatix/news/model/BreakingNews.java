/*
 * Copies a feed item into public fields for a breaking-news alert. It classifies the alert by
 * numeric type id as red (ids 1 and 3) or blue (any other id), and reports whether it can be
 * shared, played as video or opened as a story.
 */
package com.go.valdatix.news.model;

import android.util.Log;

import com.go.valdatix.model.IRssFeedItem;

public class BreakingNews
{
   public String title;
   public String message;
   public String link;
   public String type;
   public String datalink;
   public String videoLink;
   public int typeId;
   public IRssFeedItem feed;

   public BreakingNews(IRssFeedItem f)
   {
      feed = f;
      // The title takes the item's type, and the message takes the item's title.
      title = f.getType();
      message = f.getTitle();
      datalink = f.getDatalink();
      type = f.getType();
      if ( f.getLink() != null )
         link = f.getLink().toString();
      if ( f.getVideo() != null )
         videoLink = f.getVideo().getUrl();
      // Any parse failure, including a null or non-numeric id, falls back to 3, which makes the
      // alert red.
      try {
         typeId = Integer.parseInt( f.getTypeID() );
      } catch (Exception e) {
         Log.e("BreakingNews", "Error Parsing typeId", e );
         typeId = 3;
      }
   }
   
   public boolean isSharable() {
      return ( link != null );
   }

   public boolean isBlue() {
      return ( typeId != 3 && typeId != 1 );
   }
   
   public boolean isRed() {
      return ( typeId == 3 || typeId == 1 );
   }
   
   public boolean isVideo() {
      return videoLink != null;
   }
   
   public boolean isStory() {
      // A story needs either a web link or a data link.
      return ( link != null || datalink != null );
   }
}
