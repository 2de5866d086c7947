package com.obvovio.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Wrapper over a FinalDb opened at creation. Instances can only be made through create().
 */
public class DB_Inst implements DB_Base {

	private Context context;
	private FinalDb finalDb = null;
	private String db_name;

	public String getDbName() {
		return db_name;
	}

	private DB_Inst() {
	}

	/**
	 * A null name falls back to "db_ahd". FinalDb.create opens the database under this.db_name.
	 */
	private DB_Inst init(Context context, String db_name) {
		this.context = context;
		if (db_name == null) {
			db_name = "db_ahd";
		}
		this.db_name = db_name;
		this.finalDb = FinalDb.create(this.context, this.db_name);
		return this;
	}

	public static DB_Inst create(Context context) {
		return new DB_Inst().init(context, null);
	}

	public static DB_Inst create(Context context, String db_name) {
		return new DB_Inst().init(context, db_name);
	}

	/**
	 * 保存单个对象，如果单个对象里面有集合不会被关联
	 * 
	 * @param entity
	 */
	@Override
	public void dbSave(Object entity) {
		finalDb.save(entity);

	}

	/**
	 * 保存一个list到数据库,list可以被关联。添加事务，添加耗时操作放在线程里面执行
	 * 
	 * @param entitys
	 */
	@Override
	public void dbSaveAll(List<?> entity) {
		// All saves share one transaction, so they are committed together at the end, or rolled
		// back together when one throws. An empty list still begins and ends a transaction.
		dbBeginTransaction();
		try {
			for (Object temp : entity) {
				finalDb.save(temp);
			}
		} catch (RuntimeException e) {
			finalDb.endTransaction();
			throw e;
		}
		dbEndTransaction();
	}

	/**
	 * 删除单挑数据
	 * 
	 * @param entity
	 */
	@Override
	public void dbDelete(Object entity) {
		finalDb.delete(entity);
	}

	@Override
	public void dbDelete(List<?> entitys) {
		// Each delete runs on its own, with no transaction around the loop.
		for (Object temp : entitys) {
			finalDb.delete(temp);
		}
	}

	/**
	 * 删除指定id的数据
	 * 
	 * @param clazz
	 * @param id
	 */
	@Override
	public void dbDeleteById(Class<?> clazz, Object id) {
		finalDb.deleteById(clazz, id);
	}

	/**
	 * 删除指定位置的数据
	 * 
	 * @param clazz
	 * @param position
	 */
	@Override
	public void dbDeletePosition(Class<?> clazz, int position) {
		// One position is treated as a range of length 1 starting there.
		finalDb.deleteBounds(clazz, position, 1);
	}

	/**
	 * 删除制定位置范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 */
	@Override
	public void dbDeleteRanges(Class<?> clazz, int offset, int length) {
		finalDb.deleteBounds(clazz, offset, length);
	}

	@Override
	public void dbDeleteAll(Class<?> clazz) {
		finalDb.deleteByWhere(clazz, "");

	}

	/**
	 * 删除指定条件的数据
	 * 
	 * @param clazz
	 * @param strWhere
	 */
	@Override
	public void dbDeleteByWhere(Class<?> clazz, String strWhere) {
		finalDb.deleteByWhere(clazz, strWhere);

	}

	/**
	 * 通过IDi查询数据
	 * 
	 * @param id
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> T dbFindById(Object id, Class<T> clazz) {
		return finalDb.findById(id, clazz);

	}

	@Override
	public <T> List<T> dbFindAll(Class<T> clazz) {
		return finalDb.findAll(clazz);
	}

	/**
	 * 
	 * @param clazz
	 * @param orderBy
	 *            //排序字段
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	@Override
	public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean ASC) {
		return finalDb.findAll(clazz, orderBy, ASC);
	}

	/**
	 * 查找指定范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 * @return
	 */
	@Override
	public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length) {
		return finalDb.findBounds(clazz, offset, length);
	}

	/**
	 * 查询某个位置的数据
	 * 
	 * @param clazz
	 * @param position
	 * @return
	 */
	@Override
	public <T> T dbFindPosition(Class<T> clazz, int position) {
		return finalDb.findPosition(clazz, position);
	}

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param clazz 实体类
	 * @param strWhere
	 * @return
	 */
	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere) {
		return finalDb.findAllByWhere(clazz, strWhere);
	}

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param orderBy
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere,
			String orderBy, boolean ASC) {
		return finalDb.findAllByWhere(clazz, strWhere, orderBy, ASC);
	}

	/**
	 * 按sql查询
	 * 
	 * @param strSQL
	 * @return
	 */
	@Override
	public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL) {

		return finalDb.findAllBySql(clazz, strSQL);
	}

	/**
	 * 更新单个数据
	 * 
	 * @param entity
	 * @return
	 */
	@Override
	public void dbUpdate(Object entity) {
		finalDb.update(entity);

	}

	@Override
	public void dbUpdate(List<?> entitys) {
		// All updates share one transaction, the same as dbSaveAll.
		dbBeginTransaction();
		try {
			for (Object temp : entitys) {
				finalDb.update(temp);
			}
		} catch (RuntimeException e) {
			finalDb.endTransaction();
			throw e;
		}
		dbEndTransaction();
	}

	/**
	 * 更新数据 eg：strWhere eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param entity
	 * @param strWhere
	 * @return
	 */
	@Override
	public void dbUpdate(Object entity, String strWhere) {
		finalDb.update(entity, strWhere);
	}

	/**
	 * 查询数量
	 * 
	 * @param clazz
	 * @return
	 */
	@Override
	public <T> long dbCount(Class<T> clazz) {
		return finalDb.count(clazz);
	}

	@Override
	public void dbBeginTransaction() {
		finalDb.beginTransaction();
	}

	@Override
	public void dbEndTransaction() {
		// Success is marked before ending, so every end commits; only dbSaveAll and dbUpdate(List)
		// roll back, when a row throws.
		finalDb.getDb().setTransactionSuccessful();
		finalDb.endTransaction();
	}

	@Override
	public SQLiteDatabase dbGet() {
		return finalDb.getDb();
	}

}
