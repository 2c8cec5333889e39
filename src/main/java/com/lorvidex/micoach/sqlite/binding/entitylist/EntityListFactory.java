/*
 * Supplies the list of entity classes handed to the ORM helper.
 */
package com.lorvidex.micoach.sqlite.binding.entitylist;

import java.util.List;

public interface EntityListFactory {
    public List<Class<?>> getEntityClasses();
}
