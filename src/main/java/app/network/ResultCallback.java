/*
 * Callback that reports an event name, a position and selected items.
 */
package app.network;

import java.util.Map;

public interface ResultCallback {
  void onResult(String event, int position, Map selectedItems);
}
