/*
 * Wraps a Cursor so columns are read by name. A column the cursor lacks yields null for strings
 * and -9999 for numbers instead of an error.
 */
package cn.bradalin.tmred.utils;

import android.database.Cursor;

public class CursorReader {
   private Cursor cursor;

   public CursorReader(Cursor cursor){
      this.cursor = cursor;
   }

   /**
    * The cursor must already be positioned on a row; only the column lookup is guarded, not the
    * row.
    */
   public  String getString(String columnName){
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex != -1 ? cursor.getString(columnIndex) : null;
   }

   public int getInt(String columnName){
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex != -1 ? cursor.getInt(columnIndex) : -9999;
   }

   public double getDouble(String columnName){
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex != -1 ? cursor.getDouble(columnIndex) : -9999;
   }

   public long getLong(String columnName){
      int columnIndex = cursor.getColumnIndex(columnName);
      return columnIndex != -1 ? cursor.getLong(columnIndex) : -9999;
   }
}
