/*
 * Parses notifications from a weighing scale's notify characteristic into BMIRecordModel objects,
 * and answers some of them by writing command bytes back over the same GATT connection. The
 * two-argument bmiResultManage reads byte 0 as a command code. For some codes it calls
 * writeToResponseCharacteristicData, which looks up the write characteristic on the scale service,
 * stores it in a field and writes after a 200 ms pause. The other interface methods return null,
 * so a caller must use the GATT overload to get data from this device.
 */
package com.valredor.yundihealth.blemanage.bmi;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.valredor.util.SCLog;
import com.valredor.yundihealth.blemanage.SCBLEResultManagerInterface;
import com.valredor.yundihealth.blemanage.SCUUID;
import com.valredor.yundihealth.blemanage.bg.BGRecordModel;
import com.valredor.yundihealth.blemanage.bp.BPRecordModel;

import java.util.UUID;

public class SCBMIAnalysis implements SCBLEResultManagerInterface {

	 private static SCBMIAnalysis instance = null;  
	 /**
	  * Overwritten by every writeToResponseCharacteristicData call, so it holds the characteristic
	  * of the most recent write.
	  */
	 private BluetoothGattCharacteristic writeCharacteristic = null;
	
	 /**
	  * Creates the single instance on the first call inside a class lock; every later call returns
	  * the same object.
	  */
	 public static SCBMIAnalysis getInstance() {  
	        if (instance == null) {  
	        	synchronized(SCBMIAnalysis.class) {
	        		 if (instance == null) {  
	                     instance = new SCBMIAnalysis();  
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
		return null;
	}

	@Override
	public BMIRecordModel bmiResultManage(
			BluetoothGattCharacteristic characteristic) {
		return null;
	}

	@Override
	public BMIRecordModel bmiResultManage(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		//Yolanda
		UUID uuid = characteristic.getUuid();
		// Returned even when the UUID does not match or the command code is unknown, so callers
		// get an object with default fields rather than null.
		BMIRecordModel model = new BMIRecordModel();
	    if(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_NOTIFY_UUID.equals(uuid)){
	    	 Log.e("获取bmi", characteristic.toString());
	    	 byte[] readBytes = characteristic.getValue();
	    	 // Byte 0 picks the branch; a zero-length value makes this index throw.
	    	 byte CMD = readBytes[0];
	    	 //Request connection
			 if(CMD == (byte)0x12){
				
			byte[] writeBytes = {19 ,9 ,21 ,1 ,16 ,0, 0, 0 ,0 };
			writeToResponseCharacteristicData(gatt, writeBytes, 1);
			model.setWeightDynamicTesting(false);
			model.setWeightTestResult(false);
			}
			
			//Respond to the connection
			else if(CMD == (byte)0x14){
				boolean result = false;
				// Byte 5 must be positive as a signed byte for the follow-up write to happen;
				// otherwise the model keeps its defaults.
				if(readBytes[5] > 0){	
					result = true;
				}
				if(true == result ){
				// Specify Bodyfat Scale Time	
				byte[] writeBytes = { 32 ,8 ,21 ,0 ,0 ,0 ,0 ,0 };
			 writeToResponseCharacteristicData(gatt, writeBytes, 1);
			 model.setWeightDynamicTesting(false);
			 model.setWeightTestResult(false);			
			}
		}
			
			//Specify the response
			  else if(CMD == (byte)0x21){
				  boolean result = false;
					if(readBytes[3] > 0){	
						result = true;
					}
					if(true == result ){
						SCLog.e("", "体脂秤时间设置成功");	
						model.setWeightDynamicTesting(false);
						model.setWeightTestResult(false);
					}		
		    	}
			  //Result data
			  else if(CMD == (byte)0x10){
				  	// Weight is byte 3 times 256 plus byte 4 read unsigned, in tenths: byte 3 = 2
				  	// and byte 4 = 88 give 512 + 88 = 600, stored as "60.0".
				  	float weighth = readBytes[3] * 256;
				  	float weightl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
				    float weight = weighth + weightl;
				    // Byte 5 of 1 or 2 is treated as a test result and acknowledged with a write;
				    // 0 stores the value as dynamic data; any other value leaves weight and flags
				    // at their defaults.
				    if(readBytes[5] == 1 || readBytes[5] == 2){
				    model.setWeight(String.valueOf(weight/10));
				    model.setWeightDynamicTesting(false);
					model.setWeightTestResult(true);	
					
					byte[] writeBytes = { 31 ,5 ,21 ,16 ,0 };
					writeToResponseCharacteristicData(gatt, writeBytes, 1);
					
				    }else if(readBytes[5] == 0){
				    	model.setWeightDynamicData(String.valueOf(weight/10));
				    	model.setWeightDynamicTesting(true);
						model.setWeightTestResult(false);	
				    }
				    
			  }
		}	

		return model;
	}
	
	/**
	 * bmiDeviceType is only switched on, and both cases pick the same characteristic. Nothing is
	 * written when gatts is null or the characteristic is missing, and any exception from the
	 * sleep or the write is dropped, so the caller never learns whether the write was queued.
	 */
	public void writeToResponseCharacteristicData(BluetoothGatt gatts, byte[] writebyte, int bmiDeviceType) {
		  System.out.println("++++++++++ Yolanda++++++++++++");
		 
		if (gatts != null) {
			
			 switch (bmiDeviceType) {
	            case 1:  
					  this.writeCharacteristic=gatts.getService(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_SERVICE_UUID).getCharacteristic(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_WRITE1_UUID);
	                  break;  

	            default:
	            	this.writeCharacteristic=gatts.getService(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_SERVICE_UUID).getCharacteristic(SCUUID.BLE_VALREDOR_YOLANDA_WEIGHT_WRITE1_UUID);
	                break;
			 }
			 
			if (writeCharacteristic != null) {
				try {
					// The 200 ms pause blocks the calling thread before each write.
					Thread.sleep(200);
					   writeCharacteristic.setValue(writebyte);
					   gatts.writeCharacteristic(this.writeCharacteristic);
				} catch (Exception e) {
				}
			}
		}
		
	}

}
