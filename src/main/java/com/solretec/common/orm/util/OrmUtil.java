/*
 * Resolves a JPA entity name to its database table name. It scans the metamodel of the Spring bean
 * entityManagerFactory once per call and reads the @Table annotation on the matching class.
 */
package com.solretec.common.orm.util;

import com.solretec.common.util.spring.SpringUtils;

import java.util.Set;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Table;
import javax.persistence.metamodel.EntityType;

import org.hibernate.jpa.internal.metamodel.EntityTypeImpl;

/**
 * @ClassName: OrmUtil
 * @Description: ORM 工具类
 */
public class OrmUtil {

    /**
     * 根据实体类名称获取数据库表名
     *
     * @param entityName ：实体类名称
     * @return ：数据库表名
     */
    public static String getTableNameByEntityName(String entityName) {
        // Returned unchanged when no entity matches the given name.
        String tableName = "";
        EntityManagerFactory factory = (EntityManagerFactory) SpringUtils.getBean("entityManagerFactory");
        Set<EntityType<?>> entityTypes = factory.getMetamodel().getEntities(); //所有实体
        for (EntityType<?> entityType : entityTypes) {
            // Compares against the JPA entity name, which defaults to the simple class name; for
            // example, TWhsEnum gives T_WHS_ENUM_TBL.
            if (entityType.getName().equals(entityName)) {
                EntityTypeImpl type = (EntityTypeImpl) entityType;
                // The cast depends on Hibernate's metamodel classes. The matched class must carry
                // @Table, because getAnnotation returns null otherwise.
                Table table = (Table) type.getJavaType().getAnnotation(Table.class);
                tableName = table.name();
                break;
            }
        }
        return tableName;
    }
}
