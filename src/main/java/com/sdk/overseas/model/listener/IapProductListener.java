package com.sdk.overseas.model.listener;

import com.sdk.platform.model.bean.launch.IapProduct;

import java.util.List;

public interface IapProductListener {

    void onIapProducts(List<IapProduct> products);

}
