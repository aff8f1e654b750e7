/*
 * Saves and lists search history entries through a DAO taken from the shared DbHelper session when
 * the lazily created single instance is built. Entries are skipped on save when their order id
 * already exists, and they are read back per customer.
 */
package com.drabera.taurusxicommon.keyValueModel.utils;

import com.drabera.taurusxicommon.keyValueModel.SearchHistoryModel;
import com.drabera.taurusxicommon.keyValueModel.SearchHistoryModelDao;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private SearchHistoryModelDao searchHistoryModelDao;
    private static SearchHistoryManager instance;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    private SearchHistoryManager() {
        searchHistoryModelDao = DbHelper.getInstance().getDaoSession().getSearchHistoryModelDao();
    }

    public void saveSearchHistoryModel(SearchHistoryModel mModel){
        // The duplicate check matches on OrderId alone, across all customers, so an order already
        // saved for any customer is not inserted again.
        List<SearchHistoryModel> models = searchHistoryModelDao.queryRaw(" where " + SearchHistoryModelDao.Properties.OrderId.columnName + " = ?", mModel.getOrderId());
        if(models==null || models.size()<=0){
            searchHistoryModelDao.insert(mModel);
        }
    }


    public List<SearchHistoryModel> loadAll(String customerId) {
        List<SearchHistoryModel> searchHistoryModels = new ArrayList<>();
        // Sorts newest first by Id and caps the result at ten rows with limit 0,10; fewer matches
        // return all of them, and no match gives an empty list.
        searchHistoryModels.addAll(searchHistoryModelDao.queryRaw(" where " + SearchHistoryModelDao.Properties.CustomerId.columnName + " = ?  order by " + SearchHistoryModelDao.Properties.Id.columnName + " desc limit 0,10", customerId));
        return searchHistoryModels;
    }


}
