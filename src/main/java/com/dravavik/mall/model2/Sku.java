/*
 * Represents one SKU of a product. onResult reads its poid, price and stock, and bindCombinations
 * also resolves its option entries against the product's spec groups into comma-joined ids and
 * names. ProductDetail calls bindCombinations once per element of the skus array. On success the
 * Sku puts itself into the shared map under its joined value names; on any early exit it is left
 * out. The setters let other code fill the same fields directly.
 */
package com.dravavik.mall.model2;

import android.text.TextUtils;

import com.dravavik.mall.model.ShopItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Sku implements SkuInfo,ShopItem{

    private static final long serialVersionUID = 2338096497512660749L;

    private boolean combDefault;
    @SerializedName("poid")
    private String poId;
    private String combId;
    private int stock;
    private String combName;
    private float price;
    private String combImage;
    /**
     * Stays -1 unless bindCombinations matches at least one option; a matched entry without a sort
     * gives 0.
     */
    private int combSort = -1;
    private String combPid;
    private String combPName;

    @Override
    public boolean isCombDefault() {
        return combDefault;
    }

    @Override
    public String getPoId() {
        return poId;
    }

    @Override
    public String getCombId() {
        return combId;
    }

    @Override
    public int getStock() {
        return stock;
    }

    @Override
    public String getCombName() {
        return combName;
    }

    @Override
    public float getPrice() {
        return price;
    }

    @Override
    public String getCombImage() {
        return combImage;
    }

    @Override
    public int getCombSort() {
        return combSort;
    }

    @Override
    public String getCombPid() {
        return combPid;
    }

    @Override
    public String getCombPName() {
        return combPName;
    }

    /**
     * A missing or JSON-null value gives poid "0", price 0 and stock 0. A price or stock that
     * fails to parse is also reset to 0, while the poid read is not wrapped in try.
     */
    @Override
    public void onResult(JsonObject json){
        poId = json.get("poid") != null && !(json.get("poid") instanceof JsonNull) ? json.get("poid").getAsString() : "0";
        try {
            price = json.get("price") != null && !(json.get("price") instanceof JsonNull) ? json.get("price").getAsFloat() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }
        try {
            stock = json.get("stock") != null && !(json.get("stock") instanceof JsonNull) ? json.get("stock").getAsInt() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            stock = 0;
        }
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public void setCombId(String combId) {
        this.combId = combId;
    }

    public void setCombName(String combName) {
        this.combName = combName;
    }

    public void setCombDefault(boolean combDefault) {
        this.combDefault = combDefault;
    }

    public void setCombImage(String combImage) {
        this.combImage = combImage;
    }

    public void setCombPid(String combPid) {
        this.combPid = combPid;
    }

    public void setCombPName(String combPName) {
        this.combPName = combPName;
    }

    public void setCombSort(int combSort) {
        this.combSort = combSort;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * spuJson is one element of the product's skus array, optionSource is the product's spec
     * groups, and sKusMap is the product's map that this Sku joins on success.
     */
    public void bindCombinations(JsonObject spuJson, List<SpecGroup> optionSource, Map<String,Sku> sKusMap) {
        onResult(spuJson);
        JsonArray spuOption = null;
        try {
            spuOption = spuJson.getAsJsonArray("option");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requires exactly one option entry per spec group; a missing array or a count mismatch
        // leaves this Sku out of the map.
        if(spuOption != null && spuOption.size() > 0 && spuOption.size() == optionSource.size()){
            List<AddressData> datas = new ArrayList<>();
            // Groups are visited in optionSource order, so the joined strings follow the group
            // order, not the order of the option array.
            for (int i = 0 ; i < optionSource.size() ; i++){
                SpecGroup specValueData = optionSource.get(i);
                // Each early return here and below (a null group, an option entry that is not an
                // object, a matched group without values) ends binding before the map put,
                // dropping this Sku.
                if(specValueData == null){
                    return;
                }
                for(int j = 0 ; j < spuOption.size() ; j++){
                    JsonObject optionJson = null;
                    try {
                        optionJson = (JsonObject) spuOption.get(j);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(optionJson == null){
                        return;
                    }
                    // A missing or JSON-null pid or id becomes "-1" and is then compared like any
                    // other id.
                    String pid = optionJson.get("pid") instanceof JsonNull || optionJson.get("pid") == null ? "-1" :optionJson.get("pid").getAsString();
                    String id = optionJson.get("id") instanceof JsonNull || optionJson.get("id") == null ? "-1" :optionJson.get("id").getAsString();
                    // If the chosen entry's id matches none of the group's values, nothing is
                    // added for this group. The joined strings then have one part fewer, but the
                    // Sku is still stored.
                    if(TextUtils.equals(specValueData.getId(),pid)){
                        AddressData data = new AddressData();
                        data.setId(specValueData.getId());
                        data.setName(specValueData.getName());
                        data.setHasPic(specValueData.isHasPic());
                        // isDefault counts only as the integer 1; a missing or null sort gives 0.
                        data.setDefault(optionJson.get("isDefault") instanceof JsonNull || optionJson.get("isDefault") == null ? false : optionJson.get("isDefault").getAsInt() == 1);
                        data.setSort(optionJson.get("sort") instanceof JsonNull || optionJson.get("sort") == null ? 0 : optionJson.get("sort").getAsInt());
                        List<? extends SpecValue> specValueDatas = specValueData.getValues();
                        if(specValueDatas == null || specValueDatas.size() <= 0){
                            return;
                        }
                        for (SpecValue value : specValueDatas){
                            SpecValueData valueData = (SpecValueData) value;
                            if(valueData == null){
                                continue;
                            }
                            if(TextUtils.equals(valueData.getId(),id)){
                                data.setChildId(valueData.getId());
                                data.setChildName(valueData.getName());
                                data.setChildImage(valueData.getImage());
                                datas.add(data);
                                break;
                            }
                        }
                        // only the first option entry matching this group is considered
                        break;
                    }
                }
            }
            StringBuilder id = new StringBuilder();
            StringBuilder name = new StringBuilder();
            StringBuilder cId = new StringBuilder();
            StringBuilder cName = new StringBuilder();
            // Builds the four joined strings in parallel. For example, groups Color (id 1) and
            // Size (id 2) matched to values Red (11) and L (21) give combPid "1,2", combPName
            // "Color,Size", combId "11,21" and combName "Red,L".
            for(int i = 0 ; i < datas.size() ; i++){
                AddressData data = datas.get(i);
                if(data == null){
                    break;
                }
                // These are overwritten on each pass, so combDefault and combSort end with the
                // last matched group's values. combImage ends with the last non-empty value image,
                // or keeps its earlier value if none has one.
                combDefault = data.isDefault();
                combSort = data.getSort();
                String image = data.getChildImage();
                if(!TextUtils.isEmpty(image)){
                    combImage = image;
                }
                String id_ = data.getId();
                String name_ = data.getName();
                String cId_ = data.getChildId();
                String cName_ = data.getChildName();
                if(i == (datas.size() - 1)){
                    id.append(id_);
                    name.append(name_);
                    cId.append(cId_);
                    cName.append(cName_);
                }else{
                    id.append(id_).append(",");
                    name.append(name_).append(",");
                    cId.append(cId_).append(",");
                    cName.append(cName_).append(",");
                }
            }
            combPid = id.toString();
            combPName = name.toString();
            combId = cId.toString();
            combName = cName.toString();
            // Keyed by combName, so two SKUs whose value names join to the same string replace
            // each other, the later one winning.
            sKusMap.put(combName,this);
        }
    }

}
