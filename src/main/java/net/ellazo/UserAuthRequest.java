/*
 * Sends identity and vehicle data for the current user to the logistics host as GET requests with
 * id 50023. The default target is userapi/userAuth. setCarInfo switches the instance to
 * userapi/doUserCarAdd before adding vehicle fields, while setUserAndCarInfo keeps the current URL
 * and adds both identity and vehicle fields. Both call putCurrentUser first, so every request
 * carries user_id and user_name from UserManager.
 */
package net.ellazo;

import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

public final class UserAuthRequest extends http.ServerUrls {
    /**
     * The field is mutable because setCarInfo overwrites it, and getUrl returns whatever it holds
     * when the request is sent.
     */
    public String url = getLogisticsHost() + "userapi/userAuth";

    public UserAuthRequest(int requestId, http.HttpResponseListener listener) {
        super(50023, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * 添加车辆信息接口参数
     */
    public void setCarInfo(String drving_license, String car_number, String car_type, String car_long, String car_load, String car_brand) {
        // Changing the URL here means setCarInfo must be called before the request is queued.
        // Calling it on an instance later used with setUserAndCarInfo also moves that call to
        // doUserCarAdd.
        url = getLogisticsHost() + "userapi/doUserCarAdd";
        putCurrentUser();
        addParams("drving_license", drving_license);
        addParams("car_number", car_number);
        addParams("car_type", car_type);
        addParams("car_long", car_long);
        addParams("car_load", car_load);
        addParams("car_brand", car_brand);
    }

    /**
     * 个人身份认证接口
     *
     * @param user_role          用户角色
     * @param user_type          用户类型
     * @param card_photo         用户图片
     * @param realname           企业或个人名字
     * @param card_number        身份证号码
     * @param bussiness_image    营业执照
     * @param company_name       公司名称
     * @param company_address    公司地址
     * @param drving_license     行驶证
     * @param car_brand 车辆品牌
     */
    public void setUserAndCarInfo(String user_role,
                                  String user_type,
                                  String card_photo,
                                  String realname,
                                  String card_number,
                                  String bussiness_image,
                                  String company_name,
                                  String company_address,
                                  String drving_license,
                                  String car_number,
                                  String car_type,
                                  String car_long,
                                  String car_load,
                                  String car_brand
    ) {
        // Identity fields follow the user fields, and the vehicle fields below reuse the same keys
        // as setCarInfo.
        putCurrentUser();
        addParams("user_role", user_role);
        addParams("user_type", user_type);
        addParams("card_photo", card_photo);
        addParams("realname", realname);
        addParams("card_number", card_number);
        addParams("bussiness_image", bussiness_image);
        addParams("company_name", company_name);
        addParams("company_address", company_address);

        addParams("drving_license", drving_license);
        addParams("car_number", car_number);
        addParams("car_type", car_type);
        addParams("car_long", car_long);
        addParams("car_load", car_load);
        addParams("car_brand", car_brand);
    }

    public void putCurrentUser() {
        // The user object is dereferenced without a null check, so UserManager must already hold a
        // user.
        User user = UserManager.getInstance().getUser();
        // Concatenating with "" turns the id into a String whatever type userId() returns.
        addParams("user_id", user.userId() + "");
        addParams("user_name", user.userName());
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
