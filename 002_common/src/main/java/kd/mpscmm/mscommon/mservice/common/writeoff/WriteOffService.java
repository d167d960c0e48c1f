package kd.mpscmm.mscommon.mservice.common.writeoff;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only the two manual write-off methods declare a checked Exception, so callers need to handle it
 * only around those. The bills parameters are typed as List<Object>, or as Object in
 * entryBackWriteOff, so the compiler does not check what kind of id or value each element is. The
 * accepted kinds are listed on each method. Only getPreMatchData and getMatchedBillByScheme return
 * a result, and every other method is void.
 */
public interface WriteOffService {

    /**
     * 启动核销 <br>
     * 当该接口入参多于1个或单据已存在核销记录时，转为启动异步任务
     * @param bills 待核销单据id集合 或 【对象】 集合，元素可以是以下类型：
     *            <ol>
     *            <li>{@link String}/{@link Long}/{@link BigInteger}：单据Id</li>
     *            <li>{@link String}：分录Id</li>
     *            <li>{@link Object}：单据pkValue</li>
     *            </ol>
     * @param billType 单据标识
     * @param scheme 核销方案编码
     */
    void startWriteOff(List<Object> bills, String billType, String scheme);

    /**
     * 启动手工核销 <br>
     * 该接口为异步执行，即立即返回，用户如需收到执行后结果，需配置{@code MessageProperties}
     * @param orgId 核销组织
     * @param bill 付款单数据，key 字段标识，value 值<br>
     *            取值例如： "{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,balanceamt:654,id:12345}"
     * @param writeOffDate 核销日期（isRiseError = true 时，若不传，取当前时间）
     * @param temps 收款单数据集合，key 字段标识，value 值<br>
     *            取值例如："[{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,balanceamt:654,key_receivableamt:13.25,id:12345},{category
     *            :44AD55D5,assigneetypleid:79B559ED,currency:USD,balanceamt:654,key_receivableamt:13.25,id:12346}]"
     * @param options 附加参数 (isRiseError、settleType。详见 {@link AppEnum})
     */
    void startManualWriteOff(Long orgId, Map<String, Object> bill, Date writeOffDate, List<Map<Object, BigDecimal>> temps, Map<String, Object> options)
            throws Exception;

    /**
     * 场景：增量整单核销 <br>
     * 由于核销参数中无法指定部分分录，因此该接口不提供分录级核销功能
     * @param orgId 核销组织
     * @param bill 待核销单据数据，key 字段标识，value 值<br>
     *            例如： "{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,key_balanceamt:654,id:12345}"
     * @param writeOffDate 核销日期（isRiseError = true 时，若不传，取当前时间）
     * @param temps 待核销单据数据集合，key 字段标识，value 值<br>
     *            例如："{field1:{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,key_balanceamt:654,id:12345},field2
     * :[{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,key_receivableamt:13.25,id:12345},{category:44AD55D5,assigneetypleid:79B559ED,currency:USD,key_receivableamt:13.25,id:12346}]}"
     * @param options 附加参数 (isRiseError、settleType、opName。详见 {@link AppEnum})
     */
    void startAutoManualWriteOff(Long orgId, Map<String, Object> bill, Date writeOffDate, Map<String, Map<String, String>> temps, Map<String, Object> options)
            throws Exception;

    /**
     * 启动反核销 <br>
     * 该接口为异步执行，即立即返回，用户如需收到执行后结果，需配置{@code MessageProperties}
     * @param bills 待反核销单据id集合（与<code>entries</code>相匹配） 或 【对象】 集合，元素可以是以下类型：
     *            <ol>
     *            <li>{@link String}/{@link Long}/{@link BigInteger}：单据Id</li>
     *            <li>{@link String}：分录Id</li>
     *            <li>{@link Object}：单据pkValue</li>
     *            </ol>
     * @param billType 单据标识
     * @param scheme 反核销方案编码
     */
    void backWriteOff(List<Object> bills, String billType, String scheme);

    /**
     * 启动分录反核销
     * @param bills 待反核销单据id集合 或 【对象】 集合，元素可以是以下类型：
     *            <ol>
     *            <li>{@link String}/{@link Long}/{@link BigInteger}：单据Id</li>
     *            <li>{@link String}：分录Id</li>
     *            <li>{@link Object}：单据pkValue</li>
     *            </ol>
     * @param billIds 待反核销的单据id
     * @param billType 单据标识
     * @param scheme 反核销方案编码
     */
    void entryBackWriteOff(Object bills, Object billIds, String billType, String scheme);

    /**
     * 分录级计费反算
     * @param params 待反核销参数，key、value说明如下：
     *            <ol>
     *            <li>backWithWriterOff：是否分录级部分反核销收款单</li>
     *            <li>recordId：待反核销记录id</li>
     *            <li>writeOffAmt：待反核销金额（法币）</li>
     *            <li>wfBillMap：待反核销数据<br>
     *            例如：{"key_1":["recordId_1","recordId_2","recordId_3"],"key_2":["recordId_1"]}</li>
     *            <li>tofield：待更新记录字段<br>
     *            例如：{"key_1":{"opposingamt":"key_opposingamt","opposinglocamt":"key_opposinglocamt","opposingsettleamt":
     *            "key_opposingsettleamt"},"key_2":{"opposingamt":"key_opposingamt","opposinglocamt":"key_opposinglocamt","opposingsettleamt":
     *            "key_opposingsettleamt"}}</li>
     *            <li>key_1：待更新记录中待反核销单据对应的字段标识，单值</li>
     *            <li>recordId_1：待反核销记录id，多值（第一个为主记录，默认按主记录记录核销金额）</li>
     *            </ol>
     */
    void chargeAgainstRecord(Map<String, Object> params);

    /**
     * 分录级计费反算
     * @param params 待反核销参数，key、value说明如下：
     *            <ol>
     *            <li>wobaseentity：主记录所在实体</li>
     *            <li>scheme：核销方案</li>
     *            <li>toentity：待更新记录所在实体</li>
     *            <li>otherParamMap：其他参数</li>
     *            <li>subentry：是否基于分录进行反核销</li>
     *            <li>wfBillMap：待反核销数据<br>
     *            例如：{"key_1":["billId_1","billId_2","billId_3"],"key_2":["billId_1"]}</li>
     *            <li>key_1：单据内码</li>
     *            <li>billId_1：主记录内码</li>
     *            </ol>
     */
    void chargeAgainstRecordByBillIds(Map<String, Object> params);

    /**
     * 获取预匹配数据 <br>
     * <b>注：</b>采用匹配方案类型为预匹配的方案进行分组，获取满足匹配条件的待核销数据
     * @param curBillDatas 当前核销单据数据
     * @param billType 匹配单据类型
     * @param scheme 匹配方案
     * @return 含有待核销数据且存在多个匹配方案的单据id集合
     */
    Map<Long, Object> getPreMatchData(List<Object> curBillDatas, String billType, String scheme);

    /**
     * 基于方案进行智能匹配 <br>
     * 可处理当前单据匹配对方单据(1VS1)、当前单据匹配对方多张单据(1VSN)、当前多张单据匹配对方单据(NVS1)、当前多张单据匹配对方多张单据(NVSN)
     * @param ids 源单单据id，与releations匹配，集合大小决定方案执行次数
     * @param scheme 待执行方案
     * @param releations 对应关系（null：1VS1；{"key_1":["key_2","key_3"]}：NVSN；[null,null]、[[],[]]：NVS1；["key_2"]、[["key_2"]
     *            ：1VSN），源单单据：key_2：目标单据
     * @return 匹配结果
     */
    Map<Object, Set<Object>> getMatchedBillByScheme(List<Long> ids, String scheme, List<Object> releations);

}
