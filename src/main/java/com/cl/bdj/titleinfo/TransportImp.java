/*
 * Reports a delivery system type from a type string given at construction, and keeps a
 * registration list of ServiceDetailsChangeListener objects. The list is static, so all instances
 * share one set of registrations.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.LinkedList;
import java.util.List;

import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;

public class TransportImp implements Transport {

   private String m_szDeliveryType = null;

   /**
    * Shared by every TransportImp. A listener added through one instance can be removed through
    * another.
    */
   private static List s_serviceDetailsChangeListener = new LinkedList();

   // Current Delivery type
   public TransportImp(String szType) {
      m_szDeliveryType = szType;
   }

   public void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener) {
      if(RegistryHelper.isTraceListener())
      {
         BDJTrace.info("Listener = " + listener);
      }
      
      if(null == listener)
      {
         throw new NullPointerException();
      }
      
      // contains relies on equals, so a listener already present is not added again, and one
      // remove call drops it.
      if(!s_serviceDetailsChangeListener.contains(listener))
      {
         s_serviceDetailsChangeListener.add(listener);
      }
   }

   public DeliverySystemType getDeliverySystemType() {
      // The match is exact and case-sensitive. A null string, "bd_rom" or any other unlisted value
      // throws TitleInfoError.
      if(m_szDeliveryType != null){
         if(m_szDeliveryType.equals("BD_ROM")){
            return org.bluray.ti.DeliverySystemType.BD_ROM;
         }else if(m_szDeliveryType.equals("CABLE")){
            return org.bluray.ti.DeliverySystemType.CABLE;
         }else if(m_szDeliveryType.equals("SATELLITE")){
            return org.bluray.ti.DeliverySystemType.SATELLITE;
         }else if(m_szDeliveryType.equals("TERRESTRIAL")){
            return org.bluray.ti.DeliverySystemType.TERRESTRIAL;
         }else if (m_szDeliveryType.equals("UNKNOWN")){
            return org.bluray.ti.DeliverySystemType.UNKNOWN;
         }
      }
      throw new TitleInfoError();
   }

   public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener) {
      if(RegistryHelper.isTraceListener())
      {
         BDJTrace.info("Listener = " + listener);
      }
      
      if(listener == null){
         throw new NullPointerException();
      }
      // Removing a listener that was never added leaves the list unchanged.
      s_serviceDetailsChangeListener.remove(listener);
   }

   
}
