package com.welratec.mobigps.room.history;

/** Entity class as table for room database[for attributes]. */
public class HistoryGpsData {
  /**
   * An id of 0 is bound as NULL on insert, so 0 marks an unsaved entry.
   */
  private int id;
  private String data;

  public String getData() {
    return data;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setData(String data) {
    this.data = data;
  }

  public int getId() {
    return id;
  }
}
