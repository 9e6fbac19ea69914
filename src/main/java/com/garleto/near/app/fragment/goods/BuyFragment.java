/*
 * Buy form for a single goods item. The item arrives as the "goods" argument, and the form shows
 * its title and both prices, a quantity of 1, and the current user's saved name, phone and
 * address. The minus and plus buttons keep the quantity between 1 and the item's stock. Buy checks
 * all fields and then sends the order through GoodsModel.buyGoods. The view switches to loading
 * before the request and back when either callback runs, and a success opens BuyListActivity.
 * onFindView reads mGoods directly, so it relies on onQueryArguments having stored a non-null
 * item.
 */
package com.garleto.near.app.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.fragment.LoadingFragment2;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.belrizo.xsjzb333.R;

public class BuyFragment extends LoadingFragment2 {

    private TitleBar titleBar;
    private MTextView tvName;
    private MTextView tvPrice2;
    private MTextView tvPrice;
    private MImageView btnSub;
    private MImageView btnAdd;
    private MEditText tvNum;
    private MEditText tvUser;
    private MEditText tvPhone;
    private MEditText tvAddress;
    private MButton btnBuy;

    private GoodsModel mModel;

    // 商品
    private GoodsEntity mGoods;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_buy, container, false);
    }

    @Override
    protected boolean getAutoLoading() {
        return false;
    }

    @Override
    protected void onQueryArguments() {
        super.onQueryArguments();
        // A missing or wrongly typed argument leaves null here and backs out of the screen.
        mGoods = (GoodsEntity) getQueryParamSerializable("goods");
        if (mGoods == null)
            performBackKeyClicked();
    }

    @Override
    protected void onFindView(View rootView) {
        super.onFindView(rootView);
        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        tvName = (MTextView) rootView.findViewById(R.id.tvname);
        tvPrice2 = (MTextView) rootView.findViewById(R.id.tvprice2);
        tvPrice = (MTextView) rootView.findViewById(R.id.tvprice);
        btnSub = (MImageView) rootView.findViewById(R.id.btnsub);
        btnAdd = (MImageView) rootView.findViewById(R.id.btnadd);
        tvNum = (MEditText) rootView.findViewById(R.id.tvnum);
        tvPhone = (MEditText) rootView.findViewById(R.id.tvphone);
        tvAddress = (MEditText) rootView.findViewById(R.id.tvaddr);
        tvUser = (MEditText) rootView.findViewById(R.id.tvuser);
        btnBuy = (MButton) rootView.findViewById(R.id.btnbuy);

        tvName.setText(mGoods.title);
        tvPrice.setText(String.valueOf(mGoods.price));
        tvPrice2.setText(String.valueOf(mGoods.price2));
        // Every order starts at 1; the plus button cannot go past mGoods.num.
        tvNum.setText("1");
        setUserInfo();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackKeyClicked();
            }
        });
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unparseable text counts as 0, so "abc" becomes -1 and is clamped to 1, while "5"
                // becomes 4.
                int num = 0;
                try {
                    num = Integer.parseInt(tvNum.getText().toString());
                } catch (Exception e) {
                    ;
                }
                num--;
                if (num < 1)
                    num = 1;
                tvNum.setText(String.valueOf(num));
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no lower clamp here, so "abc" gives 1, "3" with stock 3 stays at 3, and
                // a stock of 0 forces 0.
                int num = 0;
                try {
                    num = Integer.parseInt(tvNum.getText().toString());
                } catch (Exception e) {
                    ;
                }
                num++;
                if (mGoods != null && num > mGoods.num)
                    num = mGoods.num;
                tvNum.setText(String.valueOf(num));
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBuy();
            }
        });
    }

    private void setUserInfo() {
        // Fills the form from the saved user profile, and the user can still edit each field
        // before buying.
        tvUser.setText(UserEntity.get().name);
        tvPhone.setText(UserEntity.get().phone);
        tvAddress.setText(UserEntity.get().addr);
    }

    /**
     * Checks run in the order quantity, contact, phone, address; the first failure shows its toast
     * and stops without any request.
     */
    private void postBuy() {
        int num = 0;
        try {
            num = Integer.parseInt(tvNum.getText().toString().trim());
        } catch (Exception e) {
            ;
        }
        // Uses the same upper bound as the plus button, so with stock 5, typed "7" is rejected,
        // and empty text parses to 0 and is rejected as well.
        if (num <= 0 || num > mGoods.num) {
            showToastMessage("请输入正确的数量");
            return;
        }
        String user = tvUser.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            showToastMessage("请输入联系人");
            return;
        }

        String phone = tvPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastMessage("请输入联系电话");
            return;
        }

        String addr = tvAddress.getText().toString().trim();
        if (TextUtils.isEmpty(addr)) {
            showToastMessage("请输入联系地址");
            return;
        }


        // Created on the first submit and reused for later ones.
        if (mModel == null) {
            mModel = new GoodsModel(this);
        }

        // Every path through both callbacks calls gotoSuccessful, so the loading state always
        // ends.
        gotoLoading();
        mModel.buyGoods(mGoods.id,num,user,phone,addr,"","",new Callback<String>() {
            @Override
            public void onFinish(Entity<String> entity) {
                // Runs before the result is checked, so the form comes back whether or not the
                // order succeeded.
                gotoSuccessful();
                IParser<String> parser = entity.getParser();
                String msg = entity.getParsedData();
                // The server's message takes priority, and the default text is used only when it
                // is empty.
                if (parser.getIsOk()) {
                    if (TextUtils.isEmpty(msg))
                        msg = "提交成功";
                    showToastMessage(msg);
                    // The "refresh" extra is set to true when opening the list screen after a
                    // successful order.
                    Intent intent = new Intent(getActivity(), BuyListActivity.class).putExtra("refresh", true);
                    getActivity().startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(msg))
                        msg = "提交失败";
                    showToastMessage(msg);
                }
            }

            @Override
            public void onError(Entity<String> entity) {
                // -2: 请求已取消
                if (entity.getEntityStatus() != -2)
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                // Runs after the toast check for every status, including a cancelled request.
                gotoSuccessful();
            }
        });

    }
}
