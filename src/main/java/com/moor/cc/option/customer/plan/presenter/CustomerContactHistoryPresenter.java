/*
 * Loads a customer's contact history one page at a time into the view, and turns the type and date
 * labels shown in the UI into the codes the history query uses. refreshHistoryData chains the
 * model's request, the parse through HttpParser and the model's post-processing. It then fills or
 * extends the view's adapter depending on the page number. The two transfer methods are plain
 * lookups with no shared state, each returning an empty string for its catch-all label and for any
 * label it does not list.
 */
package com.moor.cc.option.customer.plan.presenter;

import com.moor.cc.common.base.BasePresenter;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;

import java.util.List;

import javax.inject.Inject;

/**
 * mModel and mView, used below, are held by BasePresenter and set through the super constructor
 * call.
 */
public class CustomerContactHistoryPresenter extends BasePresenter<CustomerContactHistoryContract.Model,CustomerContactHistoryContract.View> {

    @Inject
    public CustomerContactHistoryPresenter(CustomerContactHistoryContract.Model model, CustomerContactHistoryContract.View mView) {
        super(model, mView);
    }

    /**
     * page counts from 1: page 1 clears and replaces the adapter's rows, and any other page
     * appends to them. user must not be null, because its _id is read before the request is built.
     */
    public void refreshHistoryData(User user, String customerId, String date,String type,String sort, int page){
        // Errors, those of the mapping included, report null to onRefreshComplete, and finallyDo
        // dismisses the dialog on both success and error.
        mModel.customer_queryCommonHistory(user._id,customerId,date,type,sort,page)
                .finallyDo(()->mView.dismissDialog())
                .doOnSubscribe(()->mView.showLoading())
                .map(responseStr->mModel.processCustomerHistoryData(HttpParser.getCustomerHistoryData(responseStr)))
                .doOnError(e -> mView.onRefreshComplete(null))
                .subscribe(new CommonSubscriber<List<CustomerHistory>>(mView){
                    @Override
                    public void onNext(List<CustomerHistory> data) {
                        // Page 1 starts the list afresh; later pages keep the earlier rows.
                        if (page == 1) mView.getAdapter().clear();
                        // An empty later page still calls showContent, so the rows already loaded
                        // stay visible. An empty page 1 shows the empty state instead. In both
                        // cases the null or empty list is passed on to onRefreshComplete.
                        if (data == null || data.size() == 0){
                            if (page == 1){
                                mView.showEmpty();
                                mView.onRefreshComplete(data);
                            }else {
                                mView.showContent();
                                mView.onRefreshComplete(data);
                            }
                        }else {
                            mView.showContent();
                            if (page == 1){
                                // After the clear above, replaceAll leaves exactly this page's
                                // rows. On page 2, for example, addAll puts its rows after page
                                // 1's.
                                mView.getAdapter().replaceAll(data);
                            }else {
                                mView.getAdapter().addAll(data);
                            }
                            mView.onRefreshComplete(data);
                        }
                    }
                });
    }

    /**
     * Maps a type label to its query code, for example "工单" gives "business". "全部类型" and any
     * unlisted label give "". A null typeStr throws NullPointerException, since a switch on a
     * String calls hashCode on it.
     */
    public String transferApiTypeParam(String typeStr){
        String ret = "";
        switch (typeStr){
            case "全部类型":
                ret = "";
                break;
            case "联系计划":
                ret = "note";
                break;
            case "工单":
                ret = "business";
                break;
            case "来电呼入":
                ret = "callin";
                break;
            case "外呼去电":
                ret = "callout";
                break;
            case "在线咨询":
                ret = "chat";
                break;
            case "邮件":
                ret = "email";
                break;
            case "远程控制":
                ret = "remoteassist";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Uses the same scheme for the date range, for example "最近3个月" gives "month3". "全部" and
     * unknown labels give "", and null throws.
     */
    public String transferApiDateParam(String dateStr){
        String ret = "";

        switch (dateStr){
            case "全部":
                ret = "";
                break;
            case "最近1个月":
                ret = "month";
                break;
            case "最近3个月":
                ret = "month3";
                break;
            case "最近7天":
                ret = "week";
                break;
            default:
                break;
        }
        return ret;
    }
}
