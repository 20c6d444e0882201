/*
 * Cycles a tree item through three selection states by mouse button, with an icon per state.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.SelectionMode;

import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

class SelectStateHandler extends MultiStateHandler<SelectionMode> {
   /**
    * The LinkedHashMap keeps insertion order: NOT_APPLICABLE, INCLUDE, EXCLUDE, each with its file
    * icon; the map is handed to MultiStateHandler.
    */
   private static Map<SelectionMode, Icon> SELECT_STATES = new LinkedHashMap<SelectionMode, Icon>(10);
   static {
      SELECT_STATES.put(SelectionMode.NOT_APPLICABLE, ImageCache.getIcon(AppImage.FILE));
      SELECT_STATES.put(SelectionMode.INCLUDE, ImageCache.getIcon(AppImage.INCLUDED_FILE));
      SELECT_STATES.put(SelectionMode.EXCLUDE, ImageCache.getIcon(AppImage.EXCLUDED_FILE));
   }

   public SelectStateHandler() {
      super(SELECT_STATES);
   }
   /**
    * The left button toggles between INCLUDE and NOT_APPLICABLE and turns EXCLUDE into INCLUDE;
    * the right button does the same with EXCLUDE; any other button keeps the current state.
    */
   protected SelectionMode getNextState(MouseEvent event) {
      switch(event.getButton()) {
      case MouseEvent.BUTTON1 : 
         switch(getState()) {
         case NOT_APPLICABLE :
         case EXCLUDE : return SelectionMode.INCLUDE;
         case INCLUDE : return SelectionMode.NOT_APPLICABLE;
         }
         // Reached for a state not listed above, which then becomes INCLUDE.
         return SelectionMode.INCLUDE;

      case MouseEvent.BUTTON3 : 
         switch(getState()) {
         case NOT_APPLICABLE :
         case INCLUDE : return SelectionMode.EXCLUDE;
         case EXCLUDE : return SelectionMode.NOT_APPLICABLE;
         }
         // Likewise, an unlisted state becomes EXCLUDE on a right click.
         return SelectionMode.EXCLUDE;
      }
      return getState();
   }
}
