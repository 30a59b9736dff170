package com.pribevan.xsb_service.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_service.adapter.ServiceAdapter;
import com.pribevan.xsb_service.api.ServiceApi;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;
import com.pribevan.xsb_service.bean.ServiceTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the service page and turns its categories into tabs and grid rows.
 */
public class ServicePresenter extends IBasePresenter<IBaseView> {

    /**
     * The answer reaches the view's loadServiceSuccess / loadServiceFail (code 1).
     */
    public void getService() {
        getHttpData(CreateTaskFactory.createService(ServiceApi.class).getService(), 1);
    }

    /**
     * One tab per category, in the categories' order.
     */
    public List<ServiceTab> handleServiceCategoryList(List<ServiceCategoryBean> categories) {
        List<ServiceTab> tabs = new ArrayList<>();
        if (categories != null) {
            for (ServiceCategoryBean category : categories) {
                tabs.add(new ServiceTab(category.category_id, category.category_name));
            }
        }
        return tabs;
    }

    /**
     * The grid's rows: for each category a title row (a whole grid line) followed by its services,
     * each with its column (0 .. spanCount - 1).
     */
    public List<ServiceBean> handleServiceList(List<ServiceCategoryBean> categories, int spanCount) {
        List<ServiceBean> list = new ArrayList<>();
        if (categories == null)
            return list;
        for (ServiceCategoryBean category : categories) {
            ServiceBean title = new ServiceBean();
            title.id = category.category_id;
            title.name = category.category_name;
            title.itemType = ServiceAdapter.TYPE_TITLE;
            title.itemPosition = -1;
            list.add(title);
            if (category.service_list == null)
                continue;
            int column = 0;
            for (ServiceBean service : category.service_list) {
                service.itemType = ServiceAdapter.TYPE_SERVICE;
                service.itemPosition = column;
                column = (column + 1) % spanCount;
                list.add(service);
            }
        }
        return list;
    }
}
