/*
 * Decodes blood-pressure notifications into BPRecordModel objects, choosing the layout by the
 * length of the value alone. Only bpResultManage does work; the glucose method and both weight
 * methods return null. A caller passes each notified characteristic in and reads the flags of the
 * returned model to see whether it holds a live value, a final result or an error.
 */
package com.valredor.yundihealth.blemanage.bp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.valredor.thirdlibcovertstation.sybercarelog.ValredorLogUtils;
import com.valredor.yundihealth.activity.utils.Utils;
import com.valredor.yundihealth.blemanage.SCBLEResultManagerInterface;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.valredor.yundihealth.blemanage.bmi.BMIRecordModel;

import java.util.UUID;

@SuppressLint("NewApi")
public class SCBPAnalysis implements SCBLEResultManagerInterface {

	private final static String TAG = SCBPAnalysis.class.getSimpleName();
    private static SCBPAnalysis instance = null;  
    
    /**
     * Lazily created shared instance; every call after the first returns the same object.
     */
    public static SCBPAnalysis getInstance() {  
        if (instance == null) {  
        	synchronized(SCBPAnalysis.class) {
        		 if (instance == null) {  
                     instance = new SCBPAnalysis();  
                 }  
        	}  
        }  
        return instance;  
    }  
    
	@Override
	public BGRecordModel bgResultManage(BluetoothGattCharacteristic characteristic) {
		return null;
	}
	
	@Override
	public BPRecordModel bpResultManage(BluetoothGattCharacteristic characteristic) {
		BPRecordModel recordModel = new BPRecordModel();
		UUID uuid = characteristic.getUuid();
        // Characteristics with any other UUID get a model whose strings are null and whose flags
        // are all false.
        if(SCUUID.BLE_VALREDOR_BELTER_BP_MEASUREMENTCONTEXT_CHARACTERISTIC_READ_UUID.equals(uuid)){  
            byte[] value = characteristic.getValue();  
            if(value.length == 2){
            	//动态值
            	int dynamicData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);  
        		ValredorLogUtils.e(TAG, "dynamicData:"+dynamicData);
        		recordModel.setDynamicData(String.valueOf(dynamicData));
        		recordModel.setDynamicTesting(true);
        		recordModel.setHistory(false);
        		recordModel.setTestResult(false);
        		recordModel.setError(false);
            }else if(value.length == 12){
            	//结果值
            	int systolic = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);  
        		ValredorLogUtils.e(TAG, "systolic:"+systolic);
        		int diastolic = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);  
        		ValredorLogUtils.e(TAG, "diastolic:"+diastolic);
        		int pulseRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);  
        		ValredorLogUtils.e(TAG, "pulseRate:"+pulseRate);
        		recordModel.setSystolic(String.valueOf(systolic));
        		recordModel.setDiastolic(String.valueOf(diastolic));
        		recordModel.setPulseRate(String.valueOf(pulseRate));
        		recordModel.setHistory(false);
        		recordModel.setDynamicTesting(false);
        		recordModel.setTestResult(true);
        		recordModel.setError(false);
            }else if(value.length == 4){
            	// Byte 3 is stored as the error code whatever its value.
            	int  error = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);  
        		ValredorLogUtils.e(TAG, "error:"+error);
        		recordModel.setErrorCode(error);
        		recordModel.setHistory(false);
        		recordModel.setDynamicTesting(false);
        		recordModel.setTestResult(false);
        		// Codes 0x02 and 0x06 keep isError false; any other code, including 0, sets it.
        		if (value[3] != 0x02 && value[3] != 0x06) {
        			recordModel.setError(true);
				}else{
					recordModel.setError(false);
				}
            }else if(value.length == 3){
            	// A 3-byte value, like any unmatched length, returns the model with every flag
            	// false.
            	ValredorLogUtils.e(TAG, "valuelength:3");
            }
        	// Runs for every matching UUID, so values of unknown length still appear in the log as
        	// hex.
        	ValredorLogUtils.e(TAG, "read bp value:"+ Utils.byte2HexStr(value));
        }
        return recordModel;
	}

	@Override
	public BMIRecordModel bmiResultManage(BluetoothGattCharacteristic characteristic) {
		return null;
	}

	@Override
	public BMIRecordModel bmiResultManage(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		return null;
	}

	
}
