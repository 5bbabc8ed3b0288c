/*
 * Contract for cat adoption services: detail lookup, two list queries, adding a listing and
 * updating its status. Every result arrives through a RequestDataCallback.
 */
package com.app.controller;

import com.app.model.protocol.CatAdoptList;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CatAdopt;

/**
 * 服务控制器
 *
 */
public interface IServiceController
{
    /**
     * Looks up a single CatAdopt by id.
     */
    public void getAdoptDetail(long id, RequestDataCallback<CatAdopt> back);

    public void getCatAdoptList(CatAdoptList f, RequestDataCallback<CatAdoptList> back);

    /**
     * Shares CatAdoptList as both filter and result type with getCatAdoptList.
     */
    public void getCatGiveList(CatAdoptList f, RequestDataCallback<CatAdoptList> back);

    /**
     * 添加猫领养
     *
     * @param catAdopt
     * @param back
     */
    public void addCatAdopt(CatAdopt catAdopt,RequestDataCallback<GeneralResultP> back);

    /**
     * 更新领养状态
     *
     * @param id
     * @param status
     * @param back
     */
    public void updateAdoptState(long id,int status, RequestDataCallback<GeneralResultP> back);
}
