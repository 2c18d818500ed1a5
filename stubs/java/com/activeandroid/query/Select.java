// Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry serves: SELECT builder.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
