package com.obvovio.base.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Shared set of database operations; DB_Inst implements it and SectActivity forwards to one.
 */
public interface DB_Base {

	/**
	 * 保存单个对象，如果单个对象里面有集合不会被关联
	 * 
	 * @param entity
	 */
	public void dbSave(Object entity);

	/**
	 * 保存一个list到数据库,list可以被关联。添加事务，添加耗时操作放在线程里面执行
	 * 
	 * @param entitys
	 */
	public void dbSaveAll(List<?> entitys);

	/**
	 * 删除单挑数据
	 * 
	 * @param entity
	 */
	public void dbDelete(Object entity);

	/**
	 * Deletes each element in turn. Unlike the list versions of save and update, DB_Inst does not
	 * wrap this in a transaction.
	 */
	public void dbDelete(List<?> entitys);

	/**
	 * 删除指定id的数据
	 * 
	 * @param clazz
	 * @param id
	 */
	public void dbDeleteById(Class<?> clazz, Object id);

	/**
	 * 删除指定位置的数据
	 * 
	 * @param clazz
	 * @param position
	 */
	public void dbDeletePosition(Class<?> clazz, int position);

	/**
	 * 删除制定位置范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 */
	public void dbDeleteRanges(Class<?> clazz, int offset, int length);

	/**
	 * 删除所有数据
	 * 
	 * @param clazz
	 */
	public void dbDeleteAll(Class<?> clazz);

	/**
	 * 删除指定条件的数据
	 * 
	 * @param clazz
	 * @param strWhere
	 */
	public void dbDeleteByWhere(Class<?> clazz, String strWhere);

	/**
	 * 通过IDi查询数据
	 * 
	 * @param id
	 * @param clazz
	 * @return
	 */
	public <T> T dbFindById(Object id, Class<T> clazz);

	public <T> List<T> dbFindAll(Class<T> clazz);

	/**
	 * @param clazz
	 * @param orderBy
	 *            //排序字段
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean ASC);

	/**
	 * 查找指定范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 * @return
	 */
	public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length);

	/**
	 * 查询某个位置的数据
	 * 
	 * @param clazz
	 * @param position
	 * @return
	 */
	public <T> T dbFindPosition(Class<T> clazz, int position);

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param strWhere
	 * @return
	 */
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere);

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param orderBy
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere,
			String orderBy, boolean ASC);

	/**
	 * 按sql查询
	 * 
	 * @param strSQL
	 * @return
	 */
	public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL);

	/**
	 * 更新单个数据
	 * 
	 * @param entity
	 * @return
	 */
	public void dbUpdate(Object entity);

	public void dbUpdate(List<?> entitys);

	/**
	 * 更新数据 eg：strWhere eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param entity
	 * @param strWhere
	 * @return
	 */
	public void dbUpdate(Object entity, String strWhere);

	/**
	 * 查询数量
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> long dbCount(Class<T> clazz);

	/**
	 * Calls to this and dbEndTransaction must be paired. In DB_Inst the end marks success before
	 * ending, so each pair commits.
	 */
	public void dbBeginTransaction();

	public void dbEndTransaction();

	/**
	 * Gives access to the raw database for work none of these methods cover.
	 */
	public SQLiteDatabase dbGet();

}
