/*
 * Holds one user's profile as a flat set of fields: ids, a login flag, contact data, body
 * measurements, disease and drug history, daily routine times, baby data and service assignments,
 * plus a tabList that travels with server data. Besides id (Long), isLogin (Boolean) and tabList,
 * every field is a String, so numbers, dates and yes/no flags all stay as text and callers parse
 * them. No getter or setter derives one field from another, so related values such as age and
 * birth, or bmi and height and weight, change only when each is set itself.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 用户（患者）信息；isLogin 为 true 的一行是当前登录的医护人员
 * Entity mapped to table "SCUSER_MODEL".
 */
public class SCUserModel extends SCBaseModel {

    /**
     * The only Long field; it is null until assigned, so unboxing it to long without a check
     * throws NullPointerException.
     */
    private Long id;
    /**
     * A String id kept apart from id; neither is derived from the other, so setting one leaves the
     * other as it was.
     */
    private String userId;
    /**
     * A Boolean wrapper with three states: true, false and null when unset. A test such as if
     * (user.getIsLogin()) throws NullPointerException on null, while
     * Boolean.TRUE.equals(user.getIsLogin()) treats null as false. Nothing in this class stops two
     * instances from both holding true.
     */
    private Boolean isLogin;
    private String account;
    /**
     * ackHbpTime is raw time text; no format is enforced.
     */
    private String ackHbpTime;
    private String address;
    /**
     * Stored text, not computed from birth; setting birth to a new date leaves age unchanged until
     * it is set too.
     */
    private String age;
    private String allergicHistory;
    private String attentionType;
    private String avatar;
    /**
     * The baby fields are separate from birth and gender; none of them is read from or copied into
     * the user's own fields here.
     */
    private String babyBirth;
    private String babyGender;
    private String babyName;
    private String babySegMent;
    private String bedTime;
    /**
     * Raw text with no date format checked; comparing two birth strings orders them correctly only
     * if both use the same fixed-width layout.
     */
    private String birth;
    private String bloodType;
    /**
     * Stored, not computed: with height "170" and weight "65" set, bmi still holds whatever text
     * was last set, so a caller that needs a current value must work it out and set it.
     */
    private String bmi;
    /**
     * Like lunchTime, supperTime, bedTime and wakeupTime, this is free text; no time format or
     * order between the times is checked.
     */
    private String breakfastTime;
    /**
     * Card and ID numbers stay text so leading zeros and any non-digit characters survive;
     * converting them to numbers would lose both.
     */
    private String cardNumber;
    private String cares;
    private String catalogingDate;
    private String chainComCode;
    /**
     * chronicDisease and chronicDiseaseOther are two separate strings; a value in the second is
     * not merged into the first, so a display of all diseases must read both.
     */
    private String chronicDisease;
    private String chronicDiseaseOther;
    private String collection;
    private String contactPerson;
    private String contactPersonPhone;
    private String countryCode;
    /**
     * The two course fields differ in letter case; the getters getCourseOfHbp and
     * getCourseofdisease give name-based mapping the keys courseOfHbp and courseofdisease.
     */
    private String courseOfHbp;
    private String courseofdisease;
    /**
     * Free text like every other String field here; nothing in the class updates it when other
     * fields change.
     */
    private String dataIntegrityNote;
    private String degree;
    private String deliveryTime;
    private String diagnose;
    private String drink;
    private String drinkTime;
    /**
     * Spelled with an underscore like the field of the same name in SCStaffModel; renaming it
     * changes the property name any name-based mapper looks for.
     */
    private String ease_user;
    /**
     * ecgDiseaseType, glucoseDiseaseType and pressureDiseaseType are independent text values;
     * setting one leaves the other two as they were.
     */
    private String ecgDiseaseType;
    /**
     * familyHistory and ruleFamilyHistory are stored side by side with no link; the same holds for
     * ruleDrugContraindication and otherDrugContraindication, and for otherDiseaseDiagnosis beside
     * diagnose.
     */
    private String familyHistory;
    private String firstVisitDate;
    private String gender;
    private String glucoseDiseaseType;
    private String hbAlc;
    private String height;
    private String hipline;
    /**
     * Stored as text, so String.compareTo is lexical: "120".compareTo("90") is negative because
     * '1' sorts before '9'; parse both to numbers before comparing.
     */
    private String hisMaxDiastolic;
    private String hisMaxSystolic;
    /**
     * A count kept as text: "3" must be parsed before adding, and "" or null makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String hypoglycemiaTimes;
    private String identifyCard;
    private String insulinType;
    /**
     * isAnorectal, isChronicDisease, isHighBloodPressure, isMedicalInsurance and isMyself are
     * Strings, unlike the Boolean isLogin; test them with equals against the expected text, not as
     * booleans, and allow for null.
     */
    private String isAnorectal;
    private String isChronicDisease;
    private String isHighBloodPressure;
    private String isMedicalInsurance;
    private String isMyself;
    private String lunchTime;
    private String majorSportType;
    /**
     * milkPowder and milkPowderDate are set separately; a date may be present without a milkPowder
     * value or the reverse.
     */
    private String milkPowder;
    private String milkPowderDate;
    /**
     * name, nickName, remarkName and userName are four separate fields; none falls back to another
     * here, so a caller showing one name must pick the order itself.
     */
    private String name;
    private String nation;
    private String nickName;
    private String otherDiseaseDiagnosis;
    private String otherDrugContraindication;
    /**
     * phone, telephone and contactPersonPhone are independent; setting one does not fill the
     * others.
     */
    private String phone;
    private String pregnancyStatus;
    private String pressureDiseaseType;
    private String profession;
    private String relationWithMe;
    private String remark;
    private String remarkName;
    private String ruleDrugContraindication;
    private String ruleFamilyHistory;
    /**
     * serviceComCode uses a capital C in Code, unlike serviceComcode in SCStaffModel, so the two
     * classes expose different property names for name-based mapping.
     */
    private String serviceComCode;
    private String serviceComName;
    /**
     * servicePersonId and servicePersonName are set separately; nothing here keeps them describing
     * the same person.
     */
    private String servicePersonId;
    private String servicePersonName;
    private String sleep;
    private String smoke;
    private String smokeTime;
    private String sportTime;
    private String supperTime;
    private String telephone;
    private String userName;
    private String userType;
    private String waist;
    private String wakeupTime;
    /**
     * weight and height are text like the other measurements; parse them, checking for null and
     * non-numeric input, before any arithmetic.
     */
    private String weight;

    // KEEP FIELDS - 不存入数据库，只随服务器数据传递
    private List<SCMemberTabModel> tabList;
    // KEEP FIELDS END

    public SCUserModel() {
    }

    /**
     * Takes all 89 persisted fields in declaration order: id, userId and isLogin first, then 86
     * Strings from account to weight. tabList is the only field it leaves out, so it stays null.
     * Because the Strings sit side by side, passing two in swapped order still compiles and stores
     * each value in the other's field.
     */
    public SCUserModel(Long id, String userId, Boolean isLogin, String account,
            String ackHbpTime, String address, String age, String allergicHistory,
            String attentionType, String avatar, String babyBirth, String babyGender,
            String babyName, String babySegMent, String bedTime, String birth,
            String bloodType, String bmi, String breakfastTime, String cardNumber,
            String cares, String catalogingDate, String chainComCode, String chronicDisease,
            String chronicDiseaseOther, String collection, String contactPerson, String contactPersonPhone,
            String countryCode, String courseOfHbp, String courseofdisease, String dataIntegrityNote,
            String degree, String deliveryTime, String diagnose, String drink,
            String drinkTime, String ease_user, String ecgDiseaseType, String familyHistory,
            String firstVisitDate, String gender, String glucoseDiseaseType, String hbAlc,
            String height, String hipline, String hisMaxDiastolic, String hisMaxSystolic,
            String hypoglycemiaTimes, String identifyCard, String insulinType, String isAnorectal,
            String isChronicDisease, String isHighBloodPressure, String isMedicalInsurance, String isMyself,
            String lunchTime, String majorSportType, String milkPowder, String milkPowderDate,
            String name, String nation, String nickName, String otherDiseaseDiagnosis,
            String otherDrugContraindication, String phone, String pregnancyStatus, String pressureDiseaseType,
            String profession, String relationWithMe, String remark, String remarkName,
            String ruleDrugContraindication, String ruleFamilyHistory, String serviceComCode, String serviceComName,
            String servicePersonId, String servicePersonName, String sleep, String smoke,
            String smokeTime, String sportTime, String supperTime, String telephone,
            String userName, String userType, String waist, String wakeupTime,
            String weight) {
        // Assignments follow the parameter order; a new persisted field needs a parameter and an
        // assignment here in the matching position, or it stays null for models built this way.
        this.id = id;
        this.userId = userId;
        this.isLogin = isLogin;
        this.account = account;
        this.ackHbpTime = ackHbpTime;
        this.address = address;
        this.age = age;
        this.allergicHistory = allergicHistory;
        this.attentionType = attentionType;
        this.avatar = avatar;
        this.babyBirth = babyBirth;
        this.babyGender = babyGender;
        this.babyName = babyName;
        this.babySegMent = babySegMent;
        this.bedTime = bedTime;
        this.birth = birth;
        this.bloodType = bloodType;
        this.bmi = bmi;
        this.breakfastTime = breakfastTime;
        this.cardNumber = cardNumber;
        this.cares = cares;
        this.catalogingDate = catalogingDate;
        this.chainComCode = chainComCode;
        this.chronicDisease = chronicDisease;
        this.chronicDiseaseOther = chronicDiseaseOther;
        this.collection = collection;
        this.contactPerson = contactPerson;
        this.contactPersonPhone = contactPersonPhone;
        this.countryCode = countryCode;
        this.courseOfHbp = courseOfHbp;
        this.courseofdisease = courseofdisease;
        this.dataIntegrityNote = dataIntegrityNote;
        this.degree = degree;
        this.deliveryTime = deliveryTime;
        this.diagnose = diagnose;
        this.drink = drink;
        this.drinkTime = drinkTime;
        this.ease_user = ease_user;
        this.ecgDiseaseType = ecgDiseaseType;
        this.familyHistory = familyHistory;
        this.firstVisitDate = firstVisitDate;
        this.gender = gender;
        this.glucoseDiseaseType = glucoseDiseaseType;
        this.hbAlc = hbAlc;
        this.height = height;
        this.hipline = hipline;
        this.hisMaxDiastolic = hisMaxDiastolic;
        this.hisMaxSystolic = hisMaxSystolic;
        this.hypoglycemiaTimes = hypoglycemiaTimes;
        this.identifyCard = identifyCard;
        this.insulinType = insulinType;
        this.isAnorectal = isAnorectal;
        this.isChronicDisease = isChronicDisease;
        this.isHighBloodPressure = isHighBloodPressure;
        this.isMedicalInsurance = isMedicalInsurance;
        this.isMyself = isMyself;
        this.lunchTime = lunchTime;
        this.majorSportType = majorSportType;
        this.milkPowder = milkPowder;
        this.milkPowderDate = milkPowderDate;
        this.name = name;
        this.nation = nation;
        this.nickName = nickName;
        this.otherDiseaseDiagnosis = otherDiseaseDiagnosis;
        this.otherDrugContraindication = otherDrugContraindication;
        this.phone = phone;
        this.pregnancyStatus = pregnancyStatus;
        this.pressureDiseaseType = pressureDiseaseType;
        this.profession = profession;
        this.relationWithMe = relationWithMe;
        this.remark = remark;
        this.remarkName = remarkName;
        this.ruleDrugContraindication = ruleDrugContraindication;
        this.ruleFamilyHistory = ruleFamilyHistory;
        this.serviceComCode = serviceComCode;
        this.serviceComName = serviceComName;
        this.servicePersonId = servicePersonId;
        this.servicePersonName = servicePersonName;
        this.sleep = sleep;
        this.smoke = smoke;
        this.smokeTime = smokeTime;
        this.sportTime = sportTime;
        this.supperTime = supperTime;
        this.telephone = telephone;
        this.userName = userName;
        this.userType = userType;
        this.waist = waist;
        this.wakeupTime = wakeupTime;
        this.weight = weight;
    }

    /**
     * Returns the wrapper as stored; null means no id has been set.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Follows the getX naming for a Boolean wrapper, so bean-style mapping derives the property
     * name isLogin from it; the result may be null.
     */
    public Boolean getIsLogin() {
        return isLogin;
    }

    /**
     * Accepts null, which returns the flag to its unset state rather than false.
     */
    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAckHbpTime() {
        return ackHbpTime;
    }

    public void setAckHbpTime(String ackHbpTime) {
        this.ackHbpTime = ackHbpTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored text only; it is never recomputed from getBirth().
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAllergicHistory() {
        return allergicHistory;
    }

    public void setAllergicHistory(String allergicHistory) {
        this.allergicHistory = allergicHistory;
    }

    public String getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(String attentionType) {
        this.attentionType = attentionType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBabyBirth() {
        return babyBirth;
    }

    /**
     * Sets only babyBirth; birth and age keep their values.
     */
    public void setBabyBirth(String babyBirth) {
        this.babyBirth = babyBirth;
    }

    public String getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(String babyGender) {
        this.babyGender = babyGender;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabySegMent() {
        return babySegMent;
    }

    public void setBabySegMent(String babySegMent) {
        this.babySegMent = babySegMent;
    }

    public String getBedTime() {
        return bedTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public String getBirth() {
        return birth;
    }

    /**
     * Sets only birth; age is not recalculated.
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    /**
     * Returns the last value set, even if height or weight changed afterwards.
     */
    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBreakfastTime() {
        return breakfastTime;
    }

    public void setBreakfastTime(String breakfastTime) {
        this.breakfastTime = breakfastTime;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCares() {
        return cares;
    }

    public void setCares(String cares) {
        this.cares = cares;
    }

    /**
     * Raw date text, not a Date; sorting records by it as strings is correct only for a
     * fixed-width layout with the year first.
     */
    public String getCatalogingDate() {
        return catalogingDate;
    }

    public void setCatalogingDate(String catalogingDate) {
        this.catalogingDate = catalogingDate;
    }

    public String getChainComCode() {
        return chainComCode;
    }

    public void setChainComCode(String chainComCode) {
        this.chainComCode = chainComCode;
    }

    public String getChronicDisease() {
        return chronicDisease;
    }

    public void setChronicDisease(String chronicDisease) {
        this.chronicDisease = chronicDisease;
    }

    public String getChronicDiseaseOther() {
        return chronicDiseaseOther;
    }

    public void setChronicDiseaseOther(String chronicDiseaseOther) {
        this.chronicDiseaseOther = chronicDiseaseOther;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCourseOfHbp() {
        return courseOfHbp;
    }

    public void setCourseOfHbp(String courseOfHbp) {
        this.courseOfHbp = courseOfHbp;
    }

    /**
     * Lower-case name kept as is, so the property seen by name-based mapping is courseofdisease.
     */
    public String getCourseofdisease() {
        return courseofdisease;
    }

    public void setCourseofdisease(String courseofdisease) {
        this.courseofdisease = courseofdisease;
    }

    public String getDataIntegrityNote() {
        return dataIntegrityNote;
    }

    public void setDataIntegrityNote(String dataIntegrityNote) {
        this.dataIntegrityNote = dataIntegrityNote;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getDrink() {
        return drink;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public String getDrinkTime() {
        return drinkTime;
    }

    public void setDrinkTime(String drinkTime) {
        this.drinkTime = drinkTime;
    }

    public String getEase_user() {
        return ease_user;
    }

    public void setEase_user(String ease_user) {
        this.ease_user = ease_user;
    }

    public String getEcgDiseaseType() {
        return ecgDiseaseType;
    }

    public void setEcgDiseaseType(String ecgDiseaseType) {
        this.ecgDiseaseType = ecgDiseaseType;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getFirstVisitDate() {
        return firstVisitDate;
    }

    public void setFirstVisitDate(String firstVisitDate) {
        this.firstVisitDate = firstVisitDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGlucoseDiseaseType() {
        return glucoseDiseaseType;
    }

    public void setGlucoseDiseaseType(String glucoseDiseaseType) {
        this.glucoseDiseaseType = glucoseDiseaseType;
    }

    /**
     * Returns text; a value like "6.5" needs Double.parseDouble, not Integer.parseInt, which
     * throws NumberFormatException on the decimal point.
     */
    public String getHbAlc() {
        return hbAlc;
    }

    public void setHbAlc(String hbAlc) {
        this.hbAlc = hbAlc;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Sets only height; bmi keeps its old text until setBmi is called.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getHipline() {
        return hipline;
    }

    public void setHipline(String hipline) {
        this.hipline = hipline;
    }

    /**
     * Returns raw text; numeric comparison with hisMaxSystolic or a new reading needs both parsed
     * first.
     */
    public String getHisMaxDiastolic() {
        return hisMaxDiastolic;
    }

    public void setHisMaxDiastolic(String hisMaxDiastolic) {
        this.hisMaxDiastolic = hisMaxDiastolic;
    }

    public String getHisMaxSystolic() {
        return hisMaxSystolic;
    }

    public void setHisMaxSystolic(String hisMaxSystolic) {
        this.hisMaxSystolic = hisMaxSystolic;
    }

    public String getHypoglycemiaTimes() {
        return hypoglycemiaTimes;
    }

    public void setHypoglycemiaTimes(String hypoglycemiaTimes) {
        this.hypoglycemiaTimes = hypoglycemiaTimes;
    }

    public String getIdentifyCard() {
        return identifyCard;
    }

    public void setIdentifyCard(String identifyCard) {
        this.identifyCard = identifyCard;
    }

    public String getInsulinType() {
        return insulinType;
    }

    public void setInsulinType(String insulinType) {
        this.insulinType = insulinType;
    }

    /**
     * Returns text; Boolean.parseBoolean gives true only for "true" ignoring case, so any other
     * marker, such as "1", reads as false.
     */
    public String getIsAnorectal() {
        return isAnorectal;
    }

    public void setIsAnorectal(String isAnorectal) {
        this.isAnorectal = isAnorectal;
    }

    public String getIsChronicDisease() {
        return isChronicDisease;
    }

    public void setIsChronicDisease(String isChronicDisease) {
        this.isChronicDisease = isChronicDisease;
    }

    public String getIsHighBloodPressure() {
        return isHighBloodPressure;
    }

    public void setIsHighBloodPressure(String isHighBloodPressure) {
        this.isHighBloodPressure = isHighBloodPressure;
    }

    public String getIsMedicalInsurance() {
        return isMedicalInsurance;
    }

    public void setIsMedicalInsurance(String isMedicalInsurance) {
        this.isMedicalInsurance = isMedicalInsurance;
    }

    public String getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public String getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(String lunchTime) {
        this.lunchTime = lunchTime;
    }

    public String getMajorSportType() {
        return majorSportType;
    }

    public void setMajorSportType(String majorSportType) {
        this.majorSportType = majorSportType;
    }

    public String getMilkPowder() {
        return milkPowder;
    }

    public void setMilkPowder(String milkPowder) {
        this.milkPowder = milkPowder;
    }

    public String getMilkPowderDate() {
        return milkPowderDate;
    }

    public void setMilkPowderDate(String milkPowderDate) {
        this.milkPowderDate = milkPowderDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOtherDiseaseDiagnosis() {
        return otherDiseaseDiagnosis;
    }

    public void setOtherDiseaseDiagnosis(String otherDiseaseDiagnosis) {
        this.otherDiseaseDiagnosis = otherDiseaseDiagnosis;
    }

    public String getOtherDrugContraindication() {
        return otherDrugContraindication;
    }

    public void setOtherDrugContraindication(String otherDrugContraindication) {
        this.otherDrugContraindication = otherDrugContraindication;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPregnancyStatus() {
        return pregnancyStatus;
    }

    public void setPregnancyStatus(String pregnancyStatus) {
        this.pregnancyStatus = pregnancyStatus;
    }

    public String getPressureDiseaseType() {
        return pressureDiseaseType;
    }

    public void setPressureDiseaseType(String pressureDiseaseType) {
        this.pressureDiseaseType = pressureDiseaseType;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRelationWithMe() {
        return relationWithMe;
    }

    public void setRelationWithMe(String relationWithMe) {
        this.relationWithMe = relationWithMe;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRuleDrugContraindication() {
        return ruleDrugContraindication;
    }

    public void setRuleDrugContraindication(String ruleDrugContraindication) {
        this.ruleDrugContraindication = ruleDrugContraindication;
    }

    public String getRuleFamilyHistory() {
        return ruleFamilyHistory;
    }

    public void setRuleFamilyHistory(String ruleFamilyHistory) {
        this.ruleFamilyHistory = ruleFamilyHistory;
    }

    public String getServiceComCode() {
        return serviceComCode;
    }

    public void setServiceComCode(String serviceComCode) {
        this.serviceComCode = serviceComCode;
    }

    public String getServiceComName() {
        return serviceComName;
    }

    public void setServiceComName(String serviceComName) {
        this.serviceComName = serviceComName;
    }

    public String getServicePersonId() {
        return servicePersonId;
    }

    public void setServicePersonId(String servicePersonId) {
        this.servicePersonId = servicePersonId;
    }

    public String getServicePersonName() {
        return servicePersonName;
    }

    public void setServicePersonName(String servicePersonName) {
        this.servicePersonName = servicePersonName;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    /**
     * smoke and drink, and their times, are independent strings; a smokeTime can be set while
     * smoke is null.
     */
    public String getSmoke() {
        return smoke;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public String getSmokeTime() {
        return smokeTime;
    }

    public void setSmokeTime(String smokeTime) {
        this.smokeTime = smokeTime;
    }

    public String getSportTime() {
        return sportTime;
    }

    public void setSportTime(String sportTime) {
        this.sportTime = sportTime;
    }

    public String getSupperTime() {
        return supperTime;
    }

    public void setSupperTime(String supperTime) {
        this.supperTime = supperTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Text, not an enum; nothing here limits it to known values.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Like setHeight, leaves bmi unchanged.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * The only accessor for tabList; both constructors leave it null, so it gets a value only
     * through reflective filling.
     */
    public List<SCMemberTabModel> getTabList() {
        return tabList;
    }

}
