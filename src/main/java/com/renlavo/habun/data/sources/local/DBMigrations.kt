/*
 * Holds Room migrations that move the schema from version 1 to 2, adding two tables, and from 2 to
 * 3, adding a column, by raw SQL. Room matches each one by its version pair.
 */
package com.renlavo.habun.data.sources.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE 'MyCategory' " +
                    "('id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "'categoryName' TEXT, " +
                    "'createdAt' INTEGER);"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS 'MyCategorySelectedRecipe' " +
                    "('id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "'myCategoryId' INTEGER NOT NULL, " +
                    "'recipeId' INTEGER NOT NULL, " +
                    "FOREIGN KEY('myCategoryId') REFERENCES 'MyCategory'('id') " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE);"
        )
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite only accepts a NOT NULL added column when it has a default, so existing Recipe
        // rows get viewCount 0.
        database.execSQL(
            "ALTER TABLE Recipe " +
                    " ADD COLUMN viewCount INTEGER NOT NULL DEFAULT '0'"
        )
    }
}
